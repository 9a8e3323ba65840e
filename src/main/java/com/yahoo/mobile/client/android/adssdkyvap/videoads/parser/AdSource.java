/*
 * Plain mutable holder of the string fields that describe one ad source, plus a sequence number.
 * They are read and written through getters and setters with no checks or derived values.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.parser;

import androidx.annotation.NonNull;

public class AdSource {
    public String vmapVast;
    public String geminiJSON;
    public String network;
    public String adTagUri;
    public String mediation;
    public Integer sequence;
    public String vastPbbId;
    public String geminiPbbId;
    public String adTagPbbId;
    public String ibn;
    public AdSource() {
        vmapVast = "";
        geminiJSON = "";
        network = "";
        adTagUri = "";
        mediation = "1";
        vastPbbId = "";
        geminiPbbId = "";
        adTagPbbId = "";
        ibn = "";
    }

    public String getAdTagPbbId() {
        return adTagPbbId;
    }

    public String getAdTagUri() {
        return adTagUri;
    }

    public String getGeminiJSON() {
        return geminiJSON;
    }

    public String getGeminiPbbId() {
        return geminiPbbId;
    }

    public String getIbn() {
        return ibn;
    }

    public String getMediation() {
        return mediation;
    }

    public String getNetwork() {
        return network;
    }

    public Integer getSequence() {
        return sequence;
    }

    public String getVastPbbId() {
        return vastPbbId;
    }

    public String getVmapVast() {
        return vmapVast;
    }

    public void setAdTagPbbId(final String adTagPbbId) {
        this.adTagPbbId = adTagPbbId;
    }

    public void setAdTagUri(final String adTagUri) {
        this.adTagUri = adTagUri;
    }

    public void setGeminiJSON(@NonNull final String geminiJSON) {
        this.geminiJSON = geminiJSON;
    }

    public void setGeminiPbbId(final String geminiPbbId) {
        this.geminiPbbId = geminiPbbId;
    }

    public void setIbn(final String ibn) {
        this.ibn = ibn;
    }

    public void setMediation(@NonNull final String mediation) {
        this.mediation = mediation;
    }

    public void setNetwork(@NonNull final String network) {
        this.network = network;
    }

    /**
     * Until this is called, getSequence returns null, so unboxing the result into an int would
     * throw.
     */
    public void setSequence(@NonNull final Integer sequence) {
        this.sequence = sequence;
    }

    public void setVastPbbId(final String vastPbbId) {
        this.vastPbbId = vastPbbId;
    }

    public void setVmapVast(@NonNull final String vmapVast) {
        this.vmapVast = vmapVast;
    }

    /**
     * Lists all ten fields; a sequence that was never set prints as "null".
     */
    @Override
    public String toString() {
        return "AdSource{" +
                "vmapVast='" + vmapVast + '\'' +
                ", geminiJSON='" + geminiJSON + '\'' +
                ", network='" + network + '\'' +
                ", ibn='" + ibn + '\'' +
                ", adTagUri='" + adTagUri + '\'' +
                ", sequence=" + sequence +
                ", mediation='" + mediation + '\'' +
                ", vastPbbId='" + vastPbbId + '\'' +
                ", geminiPbbId='" + geminiPbbId + '\'' +
                ", adTagPbbId='" + adTagPbbId + '\'' +
                '}';
    }
}
