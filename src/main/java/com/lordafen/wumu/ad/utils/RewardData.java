/*
 * Holds the reward a video ad grants: the verification error, reward name, amount and ratio, with
 * defaults of amount 10 and ratio 1 for the no-argument form. The Bundle form reads these fields
 * from the SDK's extra info, and updateReward adds a later reward onto this one.
 */
package com.lordafen.wumu.ad.utils;

import android.os.Bundle;

public class RewardData {
    private int mServerErrorCode = 0;//奖励校验的错误code
    private String mServerErrorMsg = "";//奖励校验的错误msg
    private String mRewardName = "激励视频奖励";//奖励的名称--用户设置的奖励
    private int mRewardAmount = 10;// 奖励的数量--用户设置的奖励
    private float mRewardPropose = 1f;// 奖励的比列--用户设置的奖励

    public RewardData(){

    }

    /**
     * Bundle getters return 0, null or 0f for an absent key, so a missing key replaces the default
     * rather than keeping it.
     */
    public RewardData(Bundle extraInfo) {
        mServerErrorCode = extraInfo.getInt("reward_extra_key_error_code");
        mServerErrorMsg = extraInfo.getString("reward_extra_key_error_msg");
        mRewardName = extraInfo.getString("reward_extra_key_reward_name");
        mRewardAmount = extraInfo.getInt("reward_extra_key_reward_amount");
        mRewardPropose = extraInfo.getFloat("reward_extra_key_reward_propose");
    }

    public void setmServerErrorCode(int mServerErrorCode) {
        this.mServerErrorCode = mServerErrorCode;
    }

    public void setmServerErrorMsg(String mServerErrorMsg) {
        this.mServerErrorMsg = mServerErrorMsg;
    }

    public void setmRewardName(String mRewardName) {
        this.mRewardName = mRewardName;
    }

    public void setmRewardAmount(int mRewardAmount) {
        this.mRewardAmount = mRewardAmount;
    }

    public void setmRewardPropose(float mRewardPropose) {
        this.mRewardPropose = mRewardPropose;
    }

    public int getServerErrorCode() {
        return mServerErrorCode;
    }

    public String getServerErrorMsg() {
        return mServerErrorMsg;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }

    public float getRewardPropose() {
        return mRewardPropose;
    }

    //累加奖励信息
    public void updateReward(RewardData model,
                             boolean isPlayAgain,
                             boolean isUsePlatformRewardAmount,
                             float sPlayAgainPercent) {
        float addProposeAmount = model.getRewardPropose();
        // With platform amounts on, amount times ratio is used, so amount 10 and ratio 1.5 give
        // 15.
        float addRewardAmount = isUsePlatformRewardAmount
                ? model.getRewardAmount() * model.getRewardPropose()
                : model.getRewardAmount();
        if (isPlayAgain) {
            // For example, a percent of 0.5 halves a replay worth 15 to 7.5.
            addRewardAmount = sPlayAgainPercent * addRewardAmount;
            addProposeAmount = sPlayAgainPercent * addProposeAmount;
        }

        mRewardPropose += addProposeAmount;
        // The compound assignment truncates the float sum to int, so 10 plus 7.5 leaves 17.
        mRewardAmount += addRewardAmount;
    }

}
