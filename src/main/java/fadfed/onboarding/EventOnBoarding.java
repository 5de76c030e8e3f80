/*
 * Marker event types posted on EventBus during onboarding; they carry no data.
 */
package fadfed.onboarding;

public class EventOnBoarding {


    public static class LastScreen {

    }

     public static class AgreementDone {


     }
}
