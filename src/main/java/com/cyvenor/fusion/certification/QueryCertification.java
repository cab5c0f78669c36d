package com.cyvenor.fusion.certification;

/**
 * Real-name state handed to the game: certified or not, and the age (-1 unknown).
 */
public class QueryCertification {
    private boolean certified;
    private int age = -1;

    public QueryCertification() {
    }

    public QueryCertification(boolean certified, int age) {
        this.certified = certified;
        this.age = age;
    }

    public boolean isCertified() {
        return certified;
    }

    public int getAge() {
        return age;
    }
}
