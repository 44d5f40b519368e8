package model;

/**
 * Event handled by BabyInfoChangeFragment.onNickNameMod, LearningFragment.onNickNameMod (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class NickNameModEvent {
}
