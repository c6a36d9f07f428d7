/*
 * Stand-in for the social-gaming SDK's event listener (com.wiyun.game.event.EventListener):
 * receives every NetworkEvent the EventBus delivers.
 */
package com.wiyun.game.event;

public interface EventListener {
	void onEvent(NetworkEvent event);
}
