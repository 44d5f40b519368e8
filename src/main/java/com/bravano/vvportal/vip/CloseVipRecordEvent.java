package com.bravano.vvportal.vip;

/**
 * Event handled by VIPFragment.closeVIPRecord (per app.eventindex.SubscriberIndex); it carries no data.
 */
public class CloseVipRecordEvent {
}
