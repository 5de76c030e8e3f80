/*
 * Callbacks that start or stop the activity's delayed help prompt.
 */
package fadfed.onboarding;

public interface OnBoardingListner {

    void startHelpListner();

    void stopHelpListner();
}
