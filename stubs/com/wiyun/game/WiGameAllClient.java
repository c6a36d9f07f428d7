/*
 * Stand-in for the social-gaming SDK's catch-all client (com.wiyun.game.WiGameAllClient).
 */
package com.wiyun.game;

public class WiGameAllClient extends WiGameClient {
}
