/*
 * Field-less event; MainHomeActivity answers it by fetching the logged-in user's info again.
 */
package com.live.shuoqiudi.event;

public class EventUpdateUserInfo {
}
