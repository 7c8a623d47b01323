/*
 * Named integer constants, implicitly public static final, usable as EventBus event codes.
 */
package TelneVel;

public interface EventCodes {
    int EVENT_1 = 1;
    int EVENT_2 = 2;
    int EVENT_3 = 3;
    int EVENT_4 = 4;
    int EVENT_5 = 5;
    int EVENT_6 = 6;
    int EVENT_7 = 7;
    int EVENT_8 = 8;
    int EVENT_9 = 9;
    int EVENT_16 = 16;
}
