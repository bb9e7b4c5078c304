/*
 * Mutable holder of twenty-four values, all strings except the PetaLayout list, each exposed
 * through a plain getter and setter with no checks. Values such as baris, kolom, kapasitas and
 * nominal are stored as text, so callers must parse them before any arithmetic or numeric
 * comparison.
 */
package com.veltanix.android.mgo.models;

import java.util.List;

public class Kursi {
    private String baris;
    private String kolom;
    private String kapasitas;
    /**
     * isjemput and the five jemput fields after it mirror isantar and the antar fields below,
     * suffix for suffix (minfree, biayadalamarea, mindalamarea, biayaluararea, minluararea), each
     * pair with its own getter and setter.
     */
    private String isjemput;
    private String jemputminfree;
    private String jemputbiayadalamarea;
    private String jemputmindalamarea;
    private String jemputbiayaluararea;
    private String jemputminluararea;
    /**
     * Flags such as isjemput and isantar are strings, so they have to be compared as text rather
     * than tested as booleans.
     */
    private String isantar;
    private String antarminfree;
    private String antarbiayadalamarea;
    private String antarmindalamarea;
    private String antarbiayaluararea;
    private String antarminluararea;
    /**
     * Explicitly null, so getPetaLayout returns null rather than an empty list until setPetaLayout
     * runs, and any loop over it must check for null first.
     */
    private List<PetaLayout> peta_layout = null;
    /**
     * The promo fields use camel case, unlike peta_layout, although their accessors are named the
     * same way as every other accessor here.
     */
    private String kodePromo;
    private String namaPromo;
    private String nominal;
    /**
     * These five identifiers start null and are set independently; none is derived from another.
     */
    private String noManifest;
    private String kodeKendaraan;
    private String namaDriver;
    private String noPolisi;
    private String kodeDriver;

    public String getBaris() {
        return baris;
    }

    public void setBaris(String baris) {
        this.baris = baris;
    }

    public String getKolom() {
        return kolom;
    }

    public void setKolom(String kolom) {
        this.kolom = kolom;
    }

    public String getKapasitas() {
        return kapasitas;
    }

    public void setKapasitas(String kapasitas) {
        this.kapasitas = kapasitas;
    }

    public String getIsjemput() {
        return isjemput;
    }

    public void setIsjemput(String isjemput) {
        this.isjemput = isjemput;
    }

    public String getJemputminfree() {
        return jemputminfree;
    }

    public void setJemputminfree(String jemputminfree) {
        this.jemputminfree = jemputminfree;
    }

    public String getJemputbiayadalamarea() {
        return jemputbiayadalamarea;
    }

    public void setJemputbiayadalamarea(String jemputbiayadalamarea) {
        this.jemputbiayadalamarea = jemputbiayadalamarea;
    }

    public String getJemputmindalamarea() {
        return jemputmindalamarea;
    }

    public void setJemputmindalamarea(String jemputmindalamarea) {
        this.jemputmindalamarea = jemputmindalamarea;
    }

    public String getJemputbiayaluararea() {
        return jemputbiayaluararea;
    }

    public void setJemputbiayaluararea(String jemputbiayaluararea) {
        this.jemputbiayaluararea = jemputbiayaluararea;
    }

    public String getJemputminluararea() {
        return jemputminluararea;
    }

    public void setJemputminluararea(String jemputminluararea) {
        this.jemputminluararea = jemputminluararea;
    }

    public String getIsantar() {
        return isantar;
    }

    public void setIsantar(String isantar) {
        this.isantar = isantar;
    }

    public String getAntarminfree() {
        return antarminfree;
    }

    public void setAntarminfree(String antarminfree) {
        this.antarminfree = antarminfree;
    }

    public String getAntarbiayadalamarea() {
        return antarbiayadalamarea;
    }

    public void setAntarbiayadalamarea(String antarbiayadalamarea) {
        this.antarbiayadalamarea = antarbiayadalamarea;
    }

    public String getAntarmindalamarea() {
        return antarmindalamarea;
    }

    public void setAntarmindalamarea(String antarmindalamarea) {
        this.antarmindalamarea = antarmindalamarea;
    }

    public String getAntarbiayaluararea() {
        return antarbiayaluararea;
    }

    public void setAntarbiayaluararea(String antarbiayaluararea) {
        this.antarbiayaluararea = antarbiayaluararea;
    }

    public String getAntarminluararea() {
        return antarminluararea;
    }

    public void setAntarminluararea(String antarminluararea) {
        this.antarminluararea = antarminluararea;
    }

    /**
     * Returns the stored list reference itself, so changes made through it are visible in this
     * object.
     */
    public List<PetaLayout> getPetaLayout() {
        return peta_layout;
    }

    /**
     * Stores the caller's list reference without copying, so later changes to that list show up
     * here; passing null restores the initial state.
     */
    public void setPetaLayout(List<PetaLayout> petaLayout) {
        this.peta_layout = petaLayout;
    }

    public String getNamaPromo() {
        return namaPromo;
    }

    public void setNamaPromo(String namaPromo) {
        this.namaPromo = namaPromo;
    }

    public String getKodePromo() {
        return kodePromo;
    }

    public void setKodePromo(String kodePromo) {
        this.kodePromo = kodePromo;
    }

    /**
     * nominal is returned as raw text, with no formatting or numeric check applied here.
     */
    public String getNominal() {
        return nominal;
    }

    public void setNominal(String nominal) {
        this.nominal = nominal;
    }

    public String getNoManifest() {
        return noManifest;
    }

    public void setNoManifest(String noManifest) {
        this.noManifest = noManifest;
    }

    public String getKodeKendaraan() {
        return kodeKendaraan;
    }

    public void setKodeKendaraan(String kodeKendaraan) {
        this.kodeKendaraan = kodeKendaraan;
    }

    public String getNoPolisi() {
        return noPolisi;
    }

    public void setNoPolisi(String noPolisi) {
        this.noPolisi = noPolisi;
    }

    public String getKodeDriver() {
        return kodeDriver;
    }

    public void setKodeDriver(String kodeDriver) {
        this.kodeDriver = kodeDriver;
    }

    public String getNamaDriver() {
        return namaDriver;
    }

    public void setNamaDriver(String namaDriver) {
        this.namaDriver = namaDriver;
    }
}
