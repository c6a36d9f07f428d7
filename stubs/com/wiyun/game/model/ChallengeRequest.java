/*
 * Stand-in for the social-gaming SDK's challenge request (com.wiyun.game.model.ChallengeRequest),
 * which the SDK hands to WiGameClient.wyPlayChallenge; the game's client does nothing with it.
 */
package com.wiyun.game.model;

public class ChallengeRequest {
}
