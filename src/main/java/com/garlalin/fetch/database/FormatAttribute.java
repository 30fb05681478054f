/*
 * Maps each ad format field to the attribute name it is stored or looked up under. getAttribute
 * returns that name, so OPTION_ONE_STATE gives isOptionOneCorrect and FIRST_OPTION gives
 * firstOption.
 */
package com.garlalin.fetch.database;

public enum FormatAttribute {
	COMPANION_HOST("companion_host"), COMP_CLICK_THROUGH("comp_click_through"),
	COMPANION_CACHE("companion_cache"),
	QUESTION("question"), ANSWER("answer"), HINT("hint"),
	FIRST_OPTION("firstOption"), SECOND_OPTION("secondOption"), THIRD_OPTION("thirdOption"), FOURTH_OPTION("fourthOption"),
	OPTION_ONE_STATE("isOptionOneCorrect"), OPTION_TWO_STATE("isOptionTwoCorrect"), OPTION_THREE_STATE("isOptionThreeCorrect"), OPTION_FOUR_STATE("isOptionFourCorrect"),
	END_CARD_URL("endCardURL"), VISIT_ADVERTISER_TEXT("visitAdvText"), WNE_QA_URL("qaPageURL");

	private final String attr;
	private FormatAttribute(String attr) {
		this.attr = attr;
	}

	public String getAttribute() {
		return attr;
	}
}
