/*
 * Shows the about screen, which has a fixed version label and social and web link rows whose
 * targets and visibility come from one Firebase Realtime Database node. onCreate binds the views,
 * sets the click handlers and starts listenForLinks. The listener's callback fills the URL and id
 * fields and shows or hides rows through updateSocialVisibility. onClick reads those fields, so a
 * tap before the first snapshot arrives finds them null and ends in a snackbar. The listener stays
 * attached until onDestroy removes it.
 */
package com.veltanix.android.mgo.activities.setting;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.veltanix.android.mgo.R;
import com.veltanix.android.mgo.activities.BaseActivity;
import com.veltanix.android.mgo.models.Link;

/**
 * Screen with the app's social and web links. Link targets and which rows are shown come from the
 * Firebase node read in listenForLinks.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout container;
    private TextView twitterText, facebookText, websiteText, tiketuxText, copyrightText, instagramText;

    /**
     * Filled only by the snapshot callback and null before it; the click handlers catch the
     * failures this causes and show a snackbar instead.
     */
    private String facebookUrl, twitterUrl, websiteUrl, instagramUrl;
    private String facebookId, twitterId,instagramId;

    private LinearLayout websiteLayout, content, facebookLayout, twitterLayout, instagramLayout;

    private FirebaseDatabase database;
    private DatabaseReference linkReference;
    /**
     * Kept so that onDestroy can detach the same listener instance that addValueEventListener
     * returned.
     */
    private ValueEventListener linkListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tentang_aplikasi);
        setTitleRes(R.string.setting_about_application);

        database = FirebaseDatabase.getInstance();
        linkReference = database.getReference("link_lintas");

        container = findViewById(R.id.container);
        content = findViewById(R.id.content);
        twitterText = findViewById(R.id.twitter);
        facebookText = findViewById(R.id.facebook);
        websiteText = findViewById(R.id.website);
        tiketuxText = findViewById(R.id.tiketux);
        copyrightText = findViewById(R.id.copyright);
        instagramText = findViewById(R.id.instagram);
        websiteLayout = findViewById(R.id.layout_website);
        facebookLayout = findViewById(R.id.layout_fb);
        twitterLayout = findViewById(R.id.layout_twit);
        instagramLayout = findViewById(R.id.layout_insta);

        // Fixed text that is not read from the build, so it has to be edited together with the top
        // header in ChangelogActivity at each release.
        tiketuxText.setText("My Shuttle versi 2.0.26");

        // enableTransitionType exists only from API 16, so older devices skip the animation; with
        // CHANGING enabled, rows that updateSocialVisibility hides or shows animate the resize
        // instead of jumping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            LayoutTransition transition = new LayoutTransition();
            content.setLayoutTransition(transition);
            content.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        }

        facebookText.setOnClickListener(this);
        twitterText.setOnClickListener(this);
        websiteText.setOnClickListener(this);
        copyrightText.setOnClickListener(this);
        instagramText.setOnClickListener(this);

        // Subscribes to the link node that fills the URL and id fields.
        listenForLinks();

    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen("About");
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy stops the database from calling onDataChange on a
        // destroyed activity, and from keeping this activity referenced through the anonymous
        // listener.
        linkReference.removeEventListener(linkListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.twitter:
            {
                Intent twitter = null;
                try {
                    // getPackageInfo throws when the app is not installed, which skips the deep
                    // link and moves to the web URL in the catch block.
                    getPackageManager().getPackageInfo("com.twitter.android", 0);
                    twitter = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + twitterId));
                    twitter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(twitter);
                } catch (Exception e) {
                    try {
                        // Fallback that opens the profile URL in whatever app handles it; a null
                        // URL or no handler throws, and the snackbar is shown instead.
                        twitter = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
                        startActivity(twitter);
                    } catch (Exception ex){
                        showSnackbar(view,"Sedang mengambil data",false);

                    }
                }
            }
            break;
            case R.id.facebook:
            {

                try {
                    // Also serves as the install check: if the app is missing, this throws and the
                    // catch opens facebookUrl directly.
                    int versionCode = getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;

                    // facebook app version 3002850 and newer opens the page through the faceweb modal
                    if (versionCode >= 3002850) {
                        Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } else {
                        // older versions open the page by its id
                        Uri uri = Uri.parse("fb://page/" + facebookId);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }

                } catch (Exception e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
                    } catch (Exception ex){
                        showSnackbar(view,"Sedang mengambil data",false);

                    }
                }


            }
            break;
            case R.id.website:
            {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl)));
                } catch (Exception ex){
                    showSnackbar(view,"Sedang mengambil data",false);

                }

            }
            break;
            case R.id.copyright:
            {
                Intent intent = null;

                try {
                    // getLaunchIntentForPackage returns null when the package is missing, so
                    // addFlags throws and the catch puts the web address in its place.
                    intent = getPackageManager().getLaunchIntentForPackage("com.veltanix.android.tiketux");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://tickets.example"));
                }
                startActivity(intent);
            }
            break;
            case R.id.instagram:
            {
                try {
                    getPackageManager().getPackageInfo("com.instagram.android", 0);
                    // The whole instagramId string is parsed as the URI, with no scheme prefixed,
                    // so the stored id must already be a complete deep link.
                    Intent instagram = new Intent(Intent.ACTION_VIEW, Uri.parse(instagramId));
                    instagram.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(instagram);
                } catch (Exception e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl)));
                    } catch (Exception ex){
                        showSnackbar(view,"Sedang mengambil data",false);
                    }
                }

            }
            break;
            default:
            {

            }
            break;
        }
    }

    public void listenForLinks() {
        // addValueEventListener delivers the current value once and then again on every change.
        // Each delivery overwrites the URL and id fields and applies row visibility again.
        linkListener = linkReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Firebase maps the node's children onto Link's properties by name.
                Link link = snapshot.getValue(Link.class);
                facebookUrl = link.getUrl_facebook();
                twitterUrl = link.getUrl_twitter();
                instagramUrl = link.getUrl_instagram();
                websiteUrl = link.getUrl_web();
                facebookId = link.getId_facebook();
                instagramId = link.getId_instagram();
                twitterId = link.getId_twitter();
                websiteUrl = link.getUrl_web();

                updateSocialVisibility(link);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    /**
     * Each row is shown only when its flag is exactly the string "1"; any other value, such as "0"
     * or "true", sets it to GONE so it takes no space. Every flag must be present, because equals
     * is called on it.
     */
    public void updateSocialVisibility(Link source){
        if (source.getFb_active().equals("1")){
            facebookLayout.setVisibility(View.VISIBLE);
        } else {
            facebookLayout.setVisibility(View.GONE);
        }

        if (source.getTwit_active().equals("1")){
            twitterLayout.setVisibility(View.VISIBLE);
        } else {
            twitterLayout.setVisibility(View.GONE);
        }

        if (source.getInsta_active().equals("1")){
           instagramLayout.setVisibility(View.VISIBLE);
        } else {
            instagramLayout.setVisibility(View.GONE);
        }

        if (source.getWeb_active().equals("1")){
            websiteLayout.setVisibility(View.VISIBLE);
        } else {
            websiteLayout.setVisibility(View.GONE);
        }
    }
}
