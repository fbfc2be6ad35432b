/*
 * Holds the full set of media settings for a call as mutable fields with preset defaults: which of
 * audio and video are enabled, their codec names and rates, audio and video PT values and security
 * policy strings, and for video a send and a receive configuration each split into src, fec and
 * rtx groups. The class has only the implicit no-argument constructor, so each new instance starts
 * from the field initializers and is then changed field by field through setters. Fields are
 * protected, so subclasses and classes in this package can also read and change them directly,
 * bypassing the accessors.
 */
package com.talletia.ucsp.vtcoresdk.jni.conference;

/**
 * <p>媒体参数</p>
 * <p>Media parameters</p>
 */

public class RtcMediaParam {
    /**
     * All four enable flags start true, so a fresh instance has audio, video and both Multi flags
     * switched on until a setter turns one off.
     */
    protected boolean enableAudio = true;
    protected boolean enableVideo = true;
    protected boolean enableAudioMulti = true;
    protected boolean enableVideoMulti = true;

    /**
     * Audio defaults: codec name SILK, rate 40, sample rate 16000; the rate and the sample rate
     * are independent ints and nothing here derives one from the other.
     */
    protected String audioCodec = "SILK";
    protected int audioRate = 40;
    protected int audioSampleRate = 16000;

    /**
     * Video defaults: codec name H264HP, format string 720P, rate 2048, frame 30; videoFormat is a
     * free string, so no width or height is computed from it here.
     */
    protected String videoCodec = "H264HP";
    protected String videoFormat = "720P";
    protected int videoRate = 2048;
    protected int videoFrame = 30;

    /**
     * Audio send and receive values start equal, 103 for both RtpPT fields and 106 for both RedPT
     * fields, yet each direction is a separate field, so a setter on one leaves the other
     * unchanged.
     */
    protected int audio_sendRtpPT = 103;
    protected int audio_recvRtpPT = 103;
    protected boolean audio_supportAdaptRate = true;
    protected int audio_sendRedPT = 106;
    protected int audio_recvRedPT = 106;
    /**
     * The four security policy strings start empty rather than null, so a fresh instance returns
     * non-null strings from their getters and toString prints them as ''.
     */
    protected String audio_sendSecurityPolicy = "";
    protected String audio_recvSecurityPolicy = "";
    /**
     * video_sendRtpPT and video_recvRtpPT default to 110, the same value as videosend_srcPt and
     * videorecv_srcPt, but no code here keeps these pairs in step when one is set.
     */
    protected int video_sendRtpPT = 110;
    protected int video_recvRtpPT = 110;
    protected boolean video_supportAdaptRate = true;
    protected String video_sendSecurityPolicy = "";
    protected String video_recvSecurityPolicy = "";

    // 视频前向纠错、视频重传，各自的特性对应内容
    protected int videosend_srcPt = 110;
    /**
     * With videosend_srcPt above, these two fields form the send-side src group; each group below
     * repeats the same Pt, SSRC and CName layout.
     */
    protected int videosend_srcSSRC = 110;
    protected String videosend_srcCName = "VT100";
    /**
     * Send-side fec group: mode on, Pt 107, SSRC 120, sample frequency 9000; turning fecMode off
     * through its setter leaves the other four values as they were.
     */
    protected boolean videosend_fecMode = true;
    protected int videosend_fecPt = 107;
    protected int videosend_fecSSRC = 120;
    protected String videosend_fecCName = "VT100-Fec-Send";
    protected int videosend_fecSampleFrequency = 9000;
    /**
     * Send-side rtx group: mode on, Pt 102, SSRC 110, sample frequency 500, again held
     * independently of the mode flag.
     */
    protected boolean videosend_rtxMode = true;
    protected int videosend_rtxPt = 102;
    protected int videosend_rtxSSRC = 110;
    protected String videosend_rtxCName = "VT100-Rtx-Send";
    protected int videosend_rtxSampleFrequency = 500;
    /**
     * The receive side repeats the send side's src, fec and rtx groups with the same numeric
     * defaults, differing only in the CName strings, whose fec and rtx suffixes say Recv instead
     * of Send; the two sides are separate fields and nothing here copies values between them.
     */
    protected int videorecv_srcPt = 110;
    protected int videorecv_srcSSRC = 110;
    protected String videorecv_srcCName = "VT100";
    protected boolean videorecv_fecMode = true;
    protected int videorecv_fecPt = 107;
    protected int videorecv_fecSSRC = 120;
    protected String videorecv_fecCName = "VT100-Fec-Recv";
    protected int videorecv_fecSampleFrequency = 9000;
    protected boolean videorecv_rtxMode = true;
    protected int videorecv_rtxPt = 102;
    protected int videorecv_rtxSSRC = 110;
    protected String videorecv_rtxCName = "VT100-Rtx-Recv";
    protected int videorecv_rtxSampleFrequency = 500;

    /**
     * Each getter returns its field as stored, with no derivation or copying; the returned strings
     * are immutable, so callers cannot change this object through them.
     */
    public String getAudioCodec() {
        return this.audioCodec;
    }

    public int getAudioRate() {
        return this.audioRate;
    }

    public int getAudioSampleRate() {
        return this.audioSampleRate;
    }

    public int getAudio_recvRedPT() {
        return this.audio_recvRedPT;
    }

    public int getAudio_recvRtpPT() {
        return this.audio_recvRtpPT;
    }

    public String getAudio_recvSecurityPolicy() {
        return this.audio_recvSecurityPolicy;
    }

    public int getAudio_sendRedPT() {
        return this.audio_sendRedPT;
    }

    public int getAudio_sendRtpPT() {
        return this.audio_sendRtpPT;
    }

    public String getAudio_sendSecurityPolicy() {
        return this.audio_sendSecurityPolicy;
    }

    public String getVideoCodec() {
        return this.videoCodec;
    }

    public String getVideoFormat() {
        return this.videoFormat;
    }

    public int getVideoFrame() {
        return this.videoFrame;
    }

    public int getVideoRate() {
        return this.videoRate;
    }

    public int getVideo_recvRtpPT() {
        return this.video_recvRtpPT;
    }

    public String getVideo_recvSecurityPolicy() {
        return this.video_recvSecurityPolicy;
    }

    public int getVideo_sendRtpPT() {
        return this.video_sendRtpPT;
    }

    public String getVideo_sendSecurityPolicy() {
        return this.video_sendSecurityPolicy;
    }

    public String getVideorecv_fecCName() {
        return this.videorecv_fecCName;
    }

    public int getVideorecv_fecPt() {
        return this.videorecv_fecPt;
    }

    public int getVideorecv_fecSSRC() {
        return this.videorecv_fecSSRC;
    }

    public int getVideorecv_fecSampleFrequency() {
        return this.videorecv_fecSampleFrequency;
    }

    public String getVideorecv_rtxCName() {
        return this.videorecv_rtxCName;
    }

    public int getVideorecv_rtxPt() {
        return this.videorecv_rtxPt;
    }

    public int getVideorecv_rtxSSRC() {
        return this.videorecv_rtxSSRC;
    }

    public int getVideorecv_rtxSampleFrequency() {
        return this.videorecv_rtxSampleFrequency;
    }

    public String getVideorecv_srcCName() {
        return this.videorecv_srcCName;
    }

    public int getVideorecv_srcPt() {
        return this.videorecv_srcPt;
    }

    public int getVideorecv_srcSSRC() {
        return this.videorecv_srcSSRC;
    }

    public String getVideosend_fecCName() {
        return this.videosend_fecCName;
    }

    public int getVideosend_fecPt() {
        return this.videosend_fecPt;
    }

    public int getVideosend_fecSSRC() {
        return this.videosend_fecSSRC;
    }

    public int getVideosend_fecSampleFrequency() {
        return this.videosend_fecSampleFrequency;
    }

    public String getVideosend_rtxCName() {
        return this.videosend_rtxCName;
    }

    public int getVideosend_rtxPt() {
        return this.videosend_rtxPt;
    }

    public int getVideosend_rtxSSRC() {
        return this.videosend_rtxSSRC;
    }

    public int getVideosend_rtxSampleFrequency() {
        return this.videosend_rtxSampleFrequency;
    }

    public String getVideosend_srcCName() {
        return this.videosend_srcCName;
    }

    public int getVideosend_srcPt() {
        return this.videosend_srcPt;
    }

    public int getVideosend_srcSSRC() {
        return this.videosend_srcSSRC;
    }

    /**
     * Boolean fields are read through is-prefixed getters that keep the field's underscore, for
     * example isAudio_supportAdaptRate and isVideosend_fecMode.
     */
    public boolean isAudio_supportAdaptRate() {
        return this.audio_supportAdaptRate;
    }

    public boolean isEnableAudio() {
        return this.enableAudio;
    }

    public boolean isEnableAudioMulti() {
        return this.enableAudioMulti;
    }

    public boolean isEnableVideo() {
        return this.enableVideo;
    }

    public boolean isEnableVideoMulti() {
        return this.enableVideoMulti;
    }

    public boolean isVideo_supportAdaptRate() {
        return this.video_supportAdaptRate;
    }

    public boolean isVideorecv_fecMode() {
        return this.videorecv_fecMode;
    }

    public boolean isVideorecv_rtxMode() {
        return this.videorecv_rtxMode;
    }

    public boolean isVideosend_fecMode() {
        return this.videosend_fecMode;
    }

    public boolean isVideosend_rtxMode() {
        return this.videosend_rtxMode;
    }

    /**
     * Each setter stores its argument unchanged, with no range, null or codec-name check, and
     * touches only its own field, so consistency across fields, such as send versus receive
     * values, rests with the caller.
     */
    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }

    public void setAudioRate(int audioRate) {
        this.audioRate = audioRate;
    }

    /**
     * setAudioSampleRate does not adjust audioRate or any other field; a caller changing the codec
     * or sample rate must set the related values itself.
     */
    public void setAudioSampleRate(int audioSampleRate) {
        this.audioSampleRate = audioSampleRate;
    }

    public void setAudio_recvRedPT(int audio_recvRedPT) {
        this.audio_recvRedPT = audio_recvRedPT;
    }

    public void setAudio_recvRtpPT(int audio_recvRtpPT) {
        this.audio_recvRtpPT = audio_recvRtpPT;
    }

    public void setAudio_recvSecurityPolicy(String audio_recvSecurityPolicy) {
        this.audio_recvSecurityPolicy = audio_recvSecurityPolicy;
    }

    public void setAudio_sendRedPT(int audio_sendRedPT) {
        this.audio_sendRedPT = audio_sendRedPT;
    }

    public void setAudio_sendRtpPT(int audio_sendRtpPT) {
        this.audio_sendRtpPT = audio_sendRtpPT;
    }

    public void setAudio_sendSecurityPolicy(String audio_sendSecurityPolicy) {
        this.audio_sendSecurityPolicy = audio_sendSecurityPolicy;
    }

    public void setAudio_supportAdaptRate(boolean audio_supportAdaptRate) {
        this.audio_supportAdaptRate = audio_supportAdaptRate;
    }

    /**
     * Switching enableAudio off keeps audioCodec, audioRate and the audio PT fields intact, so
     * switching it back on finds the previous audio settings still stored.
     */
    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }

    public void setEnableAudioMulti(boolean enableAudioMulti) {
        this.enableAudioMulti = enableAudioMulti;
    }

    /**
     * Switching enableVideo off likewise keeps videoCodec, videoFormat, videoRate, videoFrame and
     * every send and receive group as they are.
     */
    public void setEnableVideo(boolean enableVideo) {
        this.enableVideo = enableVideo;
    }

    public void setEnableVideoMulti(boolean enableVideoMulti) {
        this.enableVideoMulti = enableVideoMulti;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    /**
     * setVideoFormat takes any string; nothing here links it to videoRate or videoFrame.
     */
    public void setVideoFormat(String videoFormat) {
        this.videoFormat = videoFormat;
    }

    public void setVideoFrame(int videoFrame) {
        this.videoFrame = videoFrame;
    }

    public void setVideoRate(int videoRate) {
        this.videoRate = videoRate;
    }

    public void setVideo_recvRtpPT(int video_recvRtpPT) {
        this.video_recvRtpPT = video_recvRtpPT;
    }

    public void setVideo_recvSecurityPolicy(String video_recvSecurityPolicy) {
        this.video_recvSecurityPolicy = video_recvSecurityPolicy;
    }

    /**
     * Setting video_sendRtpPT does not change videosend_srcPt, although both start at 110; callers
     * that want them equal set both.
     */
    public void setVideo_sendRtpPT(int video_sendRtpPT) {
        this.video_sendRtpPT = video_sendRtpPT;
    }

    public void setVideo_sendSecurityPolicy(String video_sendSecurityPolicy) {
        this.video_sendSecurityPolicy = video_sendSecurityPolicy;
    }

    public void setVideo_supportAdaptRate(boolean video_supportAdaptRate) {
        this.video_supportAdaptRate = video_supportAdaptRate;
    }

    /**
     * The receive-side setters below mirror the send-side ones further down; changing a videorecv
     * value never updates the matching videosend value.
     */
    public void setVideorecv_fecCName(String videorecv_fecCName) {
        this.videorecv_fecCName = videorecv_fecCName;
    }

    /**
     * Turning videorecv_fecMode off keeps fecPt, fecSSRC, fecCName and fecSampleFrequency, so they
     * are still held if the mode is turned back on.
     */
    public void setVideorecv_fecMode(boolean videorecv_fecMode) {
        this.videorecv_fecMode = videorecv_fecMode;
    }

    public void setVideorecv_fecPt(int videorecv_fecPt) {
        this.videorecv_fecPt = videorecv_fecPt;
    }

    public void setVideorecv_fecSSRC(int videorecv_fecSSRC) {
        this.videorecv_fecSSRC = videorecv_fecSSRC;
    }

    public void setVideorecv_fecSampleFrequency(int videorecv_fecSampleFrequency) {
        this.videorecv_fecSampleFrequency = videorecv_fecSampleFrequency;
    }

    public void setVideorecv_rtxCName(String videorecv_rtxCName) {
        this.videorecv_rtxCName = videorecv_rtxCName;
    }

    /**
     * Likewise turning videorecv_rtxMode off leaves the four rtx values stored.
     */
    public void setVideorecv_rtxMode(boolean videorecv_rtxMode) {
        this.videorecv_rtxMode = videorecv_rtxMode;
    }

    public void setVideorecv_rtxPt(int videorecv_rtxPt) {
        this.videorecv_rtxPt = videorecv_rtxPt;
    }

    public void setVideorecv_rtxSSRC(int videorecv_rtxSSRC) {
        this.videorecv_rtxSSRC = videorecv_rtxSSRC;
    }

    public void setVideorecv_rtxSampleFrequency(int videorecv_rtxSampleFrequency) {
        this.videorecv_rtxSampleFrequency = videorecv_rtxSampleFrequency;
    }

    public void setVideorecv_srcCName(String videorecv_srcCName) {
        this.videorecv_srcCName = videorecv_srcCName;
    }

    public void setVideorecv_srcPt(int videorecv_srcPt) {
        this.videorecv_srcPt = videorecv_srcPt;
    }

    public void setVideorecv_srcSSRC(int videorecv_srcSSRC) {
        this.videorecv_srcSSRC = videorecv_srcSSRC;
    }

    public void setVideosend_fecCName(String videosend_fecCName) {
        this.videosend_fecCName = videosend_fecCName;
    }

    /**
     * Send-side fecMode works like its receive counterpart: the flag alone changes, and the fec
     * Pt, SSRC, CName and sample frequency stay stored.
     */
    public void setVideosend_fecMode(boolean videosend_fecMode) {
        this.videosend_fecMode = videosend_fecMode;
    }

    public void setVideosend_fecPt(int videosend_fecPt) {
        this.videosend_fecPt = videosend_fecPt;
    }

    public void setVideosend_fecSSRC(int videosend_fecSSRC) {
        this.videosend_fecSSRC = videosend_fecSSRC;
    }

    public void setVideosend_fecSampleFrequency(int videosend_fecSampleFrequency) {
        this.videosend_fecSampleFrequency = videosend_fecSampleFrequency;
    }

    public void setVideosend_rtxCName(String videosend_rtxCName) {
        this.videosend_rtxCName = videosend_rtxCName;
    }

    /**
     * setVideosend_rtxMode changes only the flag; the rtx Pt, SSRC, CName and sample frequency
     * keep their values.
     */
    public void setVideosend_rtxMode(boolean videosend_rtxMode) {
        this.videosend_rtxMode = videosend_rtxMode;
    }

    public void setVideosend_rtxPt(int videosend_rtxPt) {
        this.videosend_rtxPt = videosend_rtxPt;
    }

    public void setVideosend_rtxSSRC(int videosend_rtxSSRC) {
        this.videosend_rtxSSRC = videosend_rtxSSRC;
    }

    public void setVideosend_rtxSampleFrequency(int videosend_rtxSampleFrequency) {
        this.videosend_rtxSampleFrequency = videosend_rtxSampleFrequency;
    }

    public void setVideosend_srcCName(String videosend_srcCName) {
        this.videosend_srcCName = videosend_srcCName;
    }

    /**
     * Changing videosend_srcPt leaves video_sendRtpPT and the receive-side videorecv_srcPt at
     * their old values.
     */
    public void setVideosend_srcPt(int videosend_srcPt) {
        this.videosend_srcPt = videosend_srcPt;
    }

    public void setVideosend_srcSSRC(int videosend_srcSSRC) {
        this.videosend_srcSSRC = videosend_srcSSRC;
    }

    /**
     * Prints all 49 fields in declaration order, quoting string fields; a fresh instance begins
     * RtcMediaParam{enableAudio=true, enableVideo=true, enableAudioMulti=true,
     * enableVideoMulti=true, audioCodec='SILK', audioRate=40, and a field added later appears only
     * if it is appended here too.
     */
    @Override
    public String toString() {
        return "RtcMediaParam{" +
                "enableAudio=" + enableAudio +
                ", enableVideo=" + enableVideo +
                ", enableAudioMulti=" + enableAudioMulti +
                ", enableVideoMulti=" + enableVideoMulti +
                ", audioCodec='" + audioCodec + '\'' +
                ", audioRate=" + audioRate +
                ", audioSampleRate=" + audioSampleRate +
                ", videoCodec='" + videoCodec + '\'' +
                ", videoFormat='" + videoFormat + '\'' +
                ", videoRate=" + videoRate +
                ", videoFrame=" + videoFrame +
                ", audio_sendRtpPT=" + audio_sendRtpPT +
                ", audio_recvRtpPT=" + audio_recvRtpPT +
                ", audio_supportAdaptRate=" + audio_supportAdaptRate +
                ", audio_sendRedPT=" + audio_sendRedPT +
                ", audio_recvRedPT=" + audio_recvRedPT +
                ", audio_sendSecurityPolicy='" + audio_sendSecurityPolicy + '\'' +
                ", audio_recvSecurityPolicy='" + audio_recvSecurityPolicy + '\'' +
                ", video_sendRtpPT=" + video_sendRtpPT +
                ", video_recvRtpPT=" + video_recvRtpPT +
                ", video_supportAdaptRate=" + video_supportAdaptRate +
                ", video_sendSecurityPolicy='" + video_sendSecurityPolicy + '\'' +
                ", video_recvSecurityPolicy='" + video_recvSecurityPolicy + '\'' +
                ", videosend_srcPt=" + videosend_srcPt +
                ", videosend_srcSSRC=" + videosend_srcSSRC +
                ", videosend_srcCName='" + videosend_srcCName + '\'' +
                ", videosend_fecMode=" + videosend_fecMode +
                ", videosend_fecPt=" + videosend_fecPt +
                ", videosend_fecSSRC=" + videosend_fecSSRC +
                ", videosend_fecCName='" + videosend_fecCName + '\'' +
                ", videosend_fecSampleFrequency=" + videosend_fecSampleFrequency +
                ", videosend_rtxMode=" + videosend_rtxMode +
                ", videosend_rtxPt=" + videosend_rtxPt +
                ", videosend_rtxSSRC=" + videosend_rtxSSRC +
                ", videosend_rtxCName='" + videosend_rtxCName + '\'' +
                ", videosend_rtxSampleFrequency=" + videosend_rtxSampleFrequency +
                ", videorecv_srcPt=" + videorecv_srcPt +
                ", videorecv_srcSSRC=" + videorecv_srcSSRC +
                ", videorecv_srcCName='" + videorecv_srcCName + '\'' +
                ", videorecv_fecMode=" + videorecv_fecMode +
                ", videorecv_fecPt=" + videorecv_fecPt +
                ", videorecv_fecSSRC=" + videorecv_fecSSRC +
                ", videorecv_fecCName='" + videorecv_fecCName + '\'' +
                ", videorecv_fecSampleFrequency=" + videorecv_fecSampleFrequency +
                ", videorecv_rtxMode=" + videorecv_rtxMode +
                ", videorecv_rtxPt=" + videorecv_rtxPt +
                ", videorecv_rtxSSRC=" + videorecv_rtxSSRC +
                ", videorecv_rtxCName='" + videorecv_rtxCName + '\'' +
                ", videorecv_rtxSampleFrequency=" + videorecv_rtxSampleFrequency +
                '}';
    }
}
