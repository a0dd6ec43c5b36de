/*
 * Names tutorial steps by numeric id. fromStepId returns null for an unlisted id. The ids are not
 * in declaration order: GameOver (101) follows FirstDrawWeiSoldiers (1000).
 */
package com.zenvetix.en.gm.sanguo.defenderscreed.model;

/** Tutorial step identifiers. */
public enum TutorialStep {

    FirstPlay(1),
    BuilderDefender(4),
    ShuHurt(7),
    SoliderLV(8),
    MoveSoliderShu(33),
    MergerLvUpShu(34),
    ClickKongMing(42),

    FirstDrawWeiSoldiers(1000),
    GameOver(101),;

    TutorialStep(int stepId) {
        this.stepId = stepId;
    }

    public int getStepId() {
        return stepId;
    }

    /**
     * Package-private and not final, so code in this package can change it after class load.
     */
    int stepId;

    public static TutorialStep fromStepId(int stepId) {
        for (TutorialStep step : TutorialStep.values()) {
            if (step.getStepId() == stepId) {
                return step;
            }
        }
        return null;
    }
}
