package com.bravano.vvportal.vip;

/**
 * Posted when the member's messages ask for an activation (ResponseParser.buildMessageList); it
 * carries no data.
 */
public class VipStateEvent {
}
