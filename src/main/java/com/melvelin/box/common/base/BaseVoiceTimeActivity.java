/*
 * Adds iFlytek speech synthesis and a countdown in whole seconds to BaseActivity, passing their
 * events to abstract callbacks. The shared listener forwards only speech start and completion. The
 * timer forwards each remaining second and the finish. onDestroy runs the base cleanup and then
 * cancels the timer.
 */
package com.melvelin.box.common.base;

import android.os.Bundle;
import android.os.CountDownTimer;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 包括语音合成和倒计时服务
 *
 */
public abstract class BaseVoiceTimeActivity extends BaseActivity {

    // 语音合成
    private SpeechSynthesizer mTts;
    // 倒计时
    private CountDownTimer timer;

    /**
     * One listener serves every speak call; pause, resume, progress, buffer and event callbacks do
     * nothing.
     */
    private SynthesizerListener mSynListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            onSpeakBeginCallBack();
        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onCompleted(SpeechError error) {
            onCompletedCallBack(error);
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };


    /**
     * 语音合成-启动合成会话
     *
     * @param msg 要合成的文字
     */
    public void speak(String msg) {
        // Each call creates a new synthesizer and replaces mTts, so stopSpeak reaches only the
        // most recent one.
        mTts = SpeechSynthesizer.createSynthesizer(getApplicationContext(), null);
        mTts.setParameter("voice_name", "xiaoqi");
        mTts.setParameter("speed", "50");
        mTts.setParameter("volume", "80");
        mTts.setParameter("engine_type", "cloud");
        mTts.startSpeaking(msg, mSynListener);
    }
    /**
     * 语音合成-停止合成会话
     */
    public void stopSpeak() {
        if (null != mTts)
            mTts.stopSpeaking();
    }
    // 开始播放 回调
    protected abstract void onSpeakBeginCallBack();

    // 播放完成 回调
    protected abstract void onCompletedCallBack(SpeechError error);

    /**
     * 开始倒计时服务
     */
    protected void startCountDownTime(long secondsInFuture) {
        // Seconds become milliseconds with one tick per second: 20 gives 20000 ms, and a tick at
        // 19600 ms left reports 19 because of integer division.
        timer = new CountDownTimer(secondsInFuture * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTickCallBack(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                onFinishCallBack();
            }
        };
        timer.start();
    }

    /**
     * 停止倒计时服务
     */
    protected void stopCountDownTime() {
        if (null != timer) {
            // Clearing the reference makes later calls, including the one in onDestroy, do
            // nothing.
            timer.cancel();
            timer = null;
        }
    }

    // 剩余时间回调
    protected abstract void onTickCallBack(long sec);

    // 倒计时结束回调
    protected abstract void onFinishCallBack();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountDownTime();
    }
}
