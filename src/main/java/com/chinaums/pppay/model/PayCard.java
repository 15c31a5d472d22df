package com.chinaums.pppay.model;

/** A card that can pay, as the pay type list shows it. */
public class PayCard {
    /**
     * selected marks the card chosen in the list.
     */
    public boolean selected;
    public String cardNo;
    public String cardName;
}
