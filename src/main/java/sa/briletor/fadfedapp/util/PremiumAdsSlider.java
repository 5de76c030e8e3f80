/*
 * A fixed set of five constants, with no fields or methods of its own.
 */
package sa.briletor.fadfedapp.util;

public enum PremiumAdsSlider {
    GIF, GENDER_SELECTION, NO_ADS, CROWN, GOLDEN_CHAT
}
