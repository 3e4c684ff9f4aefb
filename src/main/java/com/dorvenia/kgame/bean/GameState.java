package com.dorvenia.kgame.bean;

/**
 * Stages of a game2 round, declared from invitation through to end.
 */
public enum GameState {
	    GAME2_NOTIFY, // 邀请状态 
 	    GAME2_JOIN, // 参与状态
 	    GAME2_START, // 开始状态
 	    GAME2_NO_SCORE, // 等待排行状态
 	    GAME2_UPLOAD, // 等待上传状态
 	    GAME2_END; // 结束状态
}
