/*
 * Holds one preset's name and five band values as plain Strings, with no parsing or range check.
 * Each of the five fields can be reached through three accessor families, and all three read and
 * write the same field, so a value set through one family is what the other two return.
 */
package com.pelnotra.ui.bitsie;

/**
 * An equalizer preset: a name and the five band values as Strings. The callers name the same five
 * values three ways: band0Level, band1 and seekbar1 are the first band, and so on.
 */
public class EqualizerPreset {
    /**
     * band1 to band5 are the only storage. Every getter and setter below goes to one of these
     * fields, and each is null until it is set.
     */
    private String name;
    private String band1;
    private String band2;
    private String band3;
    private String band4;
    private String band5;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The BandNLevel getters count from zero, so getBandNLevel reads field band(N+1):
     * getBand0Level returns band1 and getBand4Level returns band5. This family has no setters.
     */
    public String getBand0Level() {
        return band1;
    }

    public String getBand1Level() {
        return band2;
    }

    public String getBand2Level() {
        return band3;
    }

    public String getBand3Level() {
        return band4;
    }

    public String getBand4Level() {
        return band5;
    }

    public String getBand1() {
        return band1;
    }

    public void setBand1(String value) {
        band1 = value;
    }

    public String getBand2() {
        return band2;
    }

    public void setBand2(String value) {
        band2 = value;
    }

    public String getBand3() {
        return band3;
    }

    public void setBand3(String value) {
        band3 = value;
    }

    public String getBand4() {
        return band4;
    }

    public void setBand4(String value) {
        band4 = value;
    }

    public String getBand5() {
        return band5;
    }

    public void setBand5(String value) {
        band5 = value;
    }

    /**
     * The Seekbar accessors count from one, as the BandN accessors do, so after setSeekbar3 both
     * getBand3 and getBand2Level return that value.
     */
    public String getSeekbar1() {
        return band1;
    }

    public void setSeekbar1(String value) {
        band1 = value;
    }

    public String getSeekbar2() {
        return band2;
    }

    public void setSeekbar2(String value) {
        band2 = value;
    }

    public String getSeekbar3() {
        return band3;
    }

    public void setSeekbar3(String value) {
        band3 = value;
    }

    public String getSeekbar4() {
        return band4;
    }

    public void setSeekbar4(String value) {
        band4 = value;
    }

    public String getSeekbar5() {
        return band5;
    }

    public void setSeekbar5(String value) {
        band5 = value;
    }
}
