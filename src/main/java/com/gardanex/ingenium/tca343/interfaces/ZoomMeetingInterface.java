package com.gardanex.ingenium.tca343.interfaces;

/** Listener of a live class's Zoom meeting (AdapterLiveClasses keeps it). */
public interface ZoomMeetingInterface {
}
