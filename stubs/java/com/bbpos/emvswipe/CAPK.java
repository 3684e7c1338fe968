/*
 * Stand-in for the BBPOS EmvSwipe SDK's CAPK (a certification-authority public key entry); the app only
 * receives it in listener callbacks that the stand-in reader never makes.
 */
package com.bbpos.emvswipe;

public class CAPK {
    public String location;
    public String rid;
    public String index;
}
