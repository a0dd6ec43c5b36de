package com.zenvetix.plugins.moreapps;

/**
 * The offline list of the maker's games, seeded into the WSWMoreApps table when the database is
 * made: entry i of every array is one game, 0-5 in English and 6-11 in Chinese. The activity fills
 * OFFLINE_DRAWABLES with its icons in onCreate.
 */
public interface Constants {
	int[] OFFLINE_DRAWABLES = new int[12];

	String[] OFFLINE_NAMES = { "Chibi War 2", "Blade", "Barstory", "Enemy at the Gates", "Riding Hero",
			"Archer Master", "Chibi War 2", "Blade", "Barstory", "Enemy at the Gates", "Riding Hero",
			"Archer Master" };

	String[] OFFLINE_LANGUAGES = { "en", "en", "en", "en", "en", "en", "zh", "zh", "zh", "zh", "zh", "zh" };

	String[] OFFLINE_IDS = { "ChibiWar2", "Blade", "Barstory", "EnemyAtTheGates", "RidingHero",
			"ArcherMaster", "ChibiWar2", "Blade", "Barstory", "EnemyAtTheGates", "RidingHero",
			"ArcherMaster" };

	int[] OFFLINE_SEQUENCES = { 6, 5, 4, 3, 2, 1, 6, 5, 4, 3, 2, 1 };

	String[] OFFLINE_DESCRIPTIONS = { "Strategy", "Action", "Casual", "Strategy", "Racing", "Action",
			"Strategy", "Action", "Casual", "Strategy", "Racing", "Action" };

	String[] OFFLINE_URLS = { "/packages/ChibiWar2.apk", "/packages/Blade.apk", "/packages/Barstory.apk",
			"/packages/EnemyAtTheGates.apk", "/packages/RidingHero.apk", "/packages/ArcherMaster.apk",
			"/packages/ChibiWar2.apk", "/packages/Blade.apk", "/packages/Barstory.apk",
			"/packages/EnemyAtTheGates.apk", "/packages/RidingHero.apk", "/packages/ArcherMaster.apk" };

	String[] OFFLINE_MOREURLS = { "http://www.publisher.example/ChibiWar2", "http://www.publisher.example/Blade",
			"http://www.publisher.example/Barstory", "http://www.publisher.example/EnemyAtTheGates",
			"http://www.publisher.example/RidingHero", "http://www.publisher.example/ArcherMaster",
			"http://www.publisher.example/ChibiWar2", "http://www.publisher.example/Blade",
			"http://www.publisher.example/Barstory", "http://www.publisher.example/EnemyAtTheGates",
			"http://www.publisher.example/RidingHero", "http://www.publisher.example/ArcherMaster" };
}
