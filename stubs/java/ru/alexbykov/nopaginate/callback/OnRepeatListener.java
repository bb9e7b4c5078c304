// Stand-in for ru.alexbykov.nopaginate (NoPaginate), written from its callers in this app.
package ru.alexbykov.nopaginate.callback;

/** Given to the error row; calling it hides the error and asks for the page again. */
public interface OnRepeatListener {
    void onClickRepeat();
}
