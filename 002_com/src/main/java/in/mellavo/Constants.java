/*
 * Holds string constants only and no logic: a push channel id taken from XPromoConstants, six
 * channel id and name pairs, three tracking words for a channel's state, five experiment names and
 * a Tapjoy key.
 */
package in.mellavo;

import in.mellavo.pspn.XPromoConstants;

/**
 * Notification channels, tracking words and experiment names of the game.
 */
public class Constants {
	/**
	 * Takes its value from XPromoConstants instead of a literal, so it always equals the id that
	 * the pspn code uses.
	 */
	public static final String NOTIFICATION_CHANNEL = XPromoConstants.NOTIFICATION_CHANNEL_PUSH;
	/**
	 * Each channel id constant is followed by the _NAME constant that pairs with it, from 1 to 6.
	 */
	public static final String NOTIFICATION_CHANNEL_1 = "daily";
	public static final String NOTIFICATION_CHANNEL_1_NAME = "Daily";
	public static final String NOTIFICATION_CHANNEL_2 = "daily_challenge";
	public static final String NOTIFICATION_CHANNEL_2_NAME = "Daily challenge";
	public static final String NOTIFICATION_CHANNEL_3 = "power_ups";
	public static final String NOTIFICATION_CHANNEL_3_NAME = "Power-ups";
	public static final String NOTIFICATION_CHANNEL_4 = "mystery_reward";
	public static final String NOTIFICATION_CHANNEL_4_NAME = "Mystery reward";
	public static final String NOTIFICATION_CHANNEL_5 = "personalisation";
	public static final String NOTIFICATION_CHANNEL_5_NAME = "Personalisation";
	public static final String NOTIFICATION_CHANNEL_6 = "quests";
	public static final String NOTIFICATION_CHANNEL_6_NAME = "Quests";

	/**
	 * Tracking words for the state of a notification channel.
	 */
	public static final String CHANNEL_ACTIVE = "channel_active";
	public static final String CHANNEL_BLOCKED = "channel_blocked";
	public static final String GAME_BLOCKED = "game_blocked";

	/**
	 * Experiment names are camelCase, unlike the snake_case channel ids above.
	 */
	public static final String EXP_DAILY_CALENDAR_NEW = "dailyCalendarNew";
	public static final String EXP_ECONOMY = "economy";
	public static final String EXP_IMAGE_NOTIFS = "imageNotifs";
	public static final String EXP_MYSTERY_REWARD = "mysteryReward";
	public static final String EXP_REMOVING_SHUFFLE = "removingShuffle";

	/**
	 * Placeholder: the Tapjoy stand-in checks no key.
	 */
	public static final String TAPJOY_KEY = "solitaire-tapjoy-key";
}
