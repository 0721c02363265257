/*
 * Runs one client's side of a timed multiplayer room game as a static state machine shared by the
 * whole process. UI calls such as GameLaunch and GameJoinAccept send requests through AirEngine,
 * and the eventGame* methods apply the server's replies and broadcasts to gameData and gameMode. A
 * Handler heartbeat ticks once a second through the waiting, countdown and play phases, and falls
 * back to timeout steps when the server stays silent. Nearly every change ends in GameMode, which
 * plays sounds, reports progress and passes the mode, the remaining heartbeat ticks and the game
 * data to the listener. GameRoomBegin must run first, because most other game calls dereference
 * gameData.
 */
package com.valrenia.sdk.controller;

import android.os.Handler;
import android.os.Message;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.engine.StructGame;
import com.valrenia.sdk.entity.AirGame;
import com.valrenia.sdk.entity.AirGamePlayer;
import com.valrenia.sdk.listener.GameListener;
import com.valrenia.sdk.util.Log;
import com.valrenia.sdk.util.Utils;

import java.util.ArrayList;

public class GameController {
    /**
     * Milliseconds per heartbeat tick; the duration counts below are in ticks, so each one is one
     * second.
     */
    private static final int GAME_HEARTBIT_INTERVAL = 1000;
    /**
     * Heartbeat ids double as Message.what, so removeMessages can cancel only the phase whose id
     * is currently held in gameHeartbitId.
     */
    private static final int GAME_HEARTBIT_WAITING_ID = 1;
    private static final int GAME_HEARTBIT_STARTING_ID = 2;
    private static final int GAME_HEARTBIT_PLAYING_ID = 3;
    private static final int GAME_HEARTBIT_WAITING_EXCEPTION_ID = 4;
    private static final int GAME_HEARTBIT_PLAYING_EXCEPTION_ID = 5;

    /**
     * Seconds for the one-shot grace timers: 10 after the waiting countdown ends and 6 after play
     * time ends. The starting countdown runs 3 ticks, and those 3 are also subtracted from the
     * total play time.
     */
    private static final int GAME_HEARTBIT_WAITING_EXCEPTION_TIME = 10;
    private static final int GAME_HEARTBIT_PLAYING_EXCEPTION_TIME = 6;
    private static final int GAME_HEARTBIT_STARTING_TIME = 3;

    /**
     * eventGameJoinDown compares modes by numeric order, treating STARTING and every mode above it
     * as a game already under way.
     */
    public static final int GAME_MODE_LAUNCH = 0;
    public static final int GAME_MODE_JOIN = 1;
    public static final int GAME_MODE_WAITING = 2;
    public static final int GAME_MODE_STARTING = 3;
    public static final int GAME_MODE_PLAYING = 4;
    public static final int GAME_MODE_OVER = 5;
    public static final int GAME_MODE_OVER_RESULT = 6;
    public static final int GAME_MODE_ERROR = 7;

    /**
     * Sound types passed to the listener's onSoundStart and onSoundStop.
     */
    public static final int PLAYER_GAME_ONE     = 0 ;
    public static final int PLAYER_GAME_THREE   = 1 ;
    public static final int PLAYER_GAME_WIN     = 2 ;
    public static final int PLAYER_GAME_GLOD    = 3 ;
    public static final int PLAYER_GAME_WELCOME = 4 ;
    public static final int PLAYER_GAME_OVER    = 5 ;
    public static final int PLAYER_GAME_BALL    = 6 ;

    /**
     * While this is null, no sounds start and no events are delivered.
     */
    private static GameListener gameListener = null;

    /**
     * Null until GameRoomBegin runs; GameClose replaces it with a fresh object after a finished
     * game.
     */
    private static AirGame gameData = null;
    private static int gameMode = GAME_MODE_LAUNCH;
    /**
     * Latest progress given to GameReportPro; it is sent to the server on each PLAYING call of
     * GameMode, not at the moment it is set.
     */
    private static int gameProgressUp = 0;
    /**
     * Total play time from the start broadcast, in seconds. A value of 0 means no start or
     * progress has arrived yet, which eventGameGPro and the waiting timeout both test.
     */
    private static int gamePlayingDuration = 0;

    /**
     * Set only once the listener has accepted the looping welcome sound, so the WAITING branch
     * starts it at most once per opening.
     */
    private static boolean gameWaitingSoundPlaying = false;

    public static void setListener(GameListener listener) {
        gameListener = listener;
    }

    /**
     * 进入游戏房间，设置默认参数
     * @param roomid
     */
    public static void GameRoomBegin(String roomid) {
        // Resets all room state but leaves any pending heartbeat from an earlier room in place;
        // GameRoomEnd is what cancels it.
        gameMode = GAME_MODE_LAUNCH;
        gameData = new AirGame();
        gameData.setRoomid(roomid);
        gameData.setInfo(getGameInfo(""));
        gamePlayingDuration = 0;
        gameWaitingSoundPlaying = false;
        gameProgressUp = 0;
    }

    /**
     * 退出游戏房间，停止游戏心跳
     */
    public static void GameRoomEnd() {
        // Removes only the messages for the current heartbeat id; the mode and gameData stay as
        // they are, so getRoomId still returns the old room.
        GameHeartbitTerminate();
    }

    /**
     * Returns an empty string until GameRoomBegin has created gameData.
     */
    public static String getRoomId() {
        if (gameData != null)
            return gameData.getRoomid();
        else
            return "";
    }

    /**
     * Returns false when there is no listener, which leaves gameWaitingSoundPlaying clear so the
     * next waiting tick tries again.
     */
    private static boolean soundPlay(int type, boolean loop) {
        return gameListener != null ? gameListener.onSoundStart(type, loop) : false;
    }

    private static void soundStop(int type) {
        if (gameListener != null)
            gameListener.onSoundStop(type);
    }

    public static AirGame GameData() {
        return gameData;
    }

    public static int GameModeGet() {
        return gameMode;
    }

    /**
     * Applies the side effects of the current mode and then reports it. The heartbeat calls this
     * on every tick, so each branch runs many times; for example, PLAYING sends progress once a
     * second.
     */
    public static void GameMode() {
        switch(gameMode) {
            case GAME_MODE_LAUNCH:
                break;
            case GAME_MODE_JOIN:
                break;
            case GAME_MODE_WAITING:
                gameData.setInfo("正在等待其它玩家加入...");
                if (!gameWaitingSoundPlaying) {
                    Log.d(GameController.class, "GAME_MODE_WAITING sound play!!");
                    if (soundPlay(PLAYER_GAME_WELCOME, true)) gameWaitingSoundPlaying = true;
                }
                // On the final waiting tick the looping welcome sound is stopped before the
                // exception timeout takes over. The flag stays set, so the ticks after it do not
                // start the sound again; it is cleared when the room drops back to LAUNCH.
                if (gameHeartbitDuration == 1) {
                    soundStop(PLAYER_GAME_WELCOME);
                    gameWaitingSoundPlaying = true;
                }
                break;
            case GAME_MODE_STARTING:
                Log.d(GameController.class, String.format("GAME_MODE_STARTING gameHeartbitDuration=[%d]", gameHeartbitDuration));
                // The countdown starts at 3 ticks. The call from eventGameGStart and the tick at 2
                // play PLAYER_GAME_ONE, the tick at 1 plays PLAYER_GAME_THREE, and the tick that
                // reaches 0 switches to PLAYING.
                if (gameHeartbitDuration == 1) {
                    Log.i(GameController.class, "GAME_MODE_STARTING THREE ");
                    soundPlay(PLAYER_GAME_THREE, false);
                } else {
                    Log.i(GameController.class, "GAME_MODE_STARTING ONE ");
                    soundPlay(PLAYER_GAME_ONE, false);
                }
                break;
            case GAME_MODE_PLAYING:
                // Spectators, and a room with no id, send nothing.
                if (gameData.isImPlayer() && !Utils.isEmpty(gameData.getRoomid())) {
                    AirEngine.serviceGameReportPro(gameData.getRoomid(), gameProgressUp);
                }
                break;
            case GAME_MODE_OVER:
                // Returning here also skips the listener notification at the end.
                if (gameData == null) return;
                // A spectator or a loser hears the over sound; a winning player hears the gold
                // sound when the gold egg count is positive, and the win sound otherwise.
                boolean isMeWin = AccountController.getUserIpocId().equals(gameData.getgWin());
                if (!gameData.isImPlayer() || !isMeWin) {
                    soundPlay(PLAYER_GAME_OVER, false);
                }
                else {
                    if (gameData.getgGoldEgg() > 0)
                        soundPlay(PLAYER_GAME_GLOD, false);
                    else if (isMeWin) {
                        soundPlay(PLAYER_GAME_WIN, false);
                    }
                }
                break;
            case GAME_MODE_OVER_RESULT:
                break;
            case GAME_MODE_ERROR:
                break;
        }
        Log.i(GameController.class, "GameMode = " + gameMode);
        // The listener receives the heartbeat's remaining ticks along with the mode, for example 2
        // during the second countdown second.
        if (gameListener != null) gameListener.eventGame(gameMode, gameHeartbitDuration, gameData);
    }

    private static String getGameInfo(String info) {
        // Empty server text is replaced with the default room text.
        if (Utils.isEmpty(info)) info = "简单又健身，娱乐赢滔币，暴力摇一摇，滔币即来到！";
        return info;
    }

    /**
     * 以新的状态Listener 进入游戏房间
     * @param listener
     */
    public static void GameOpen(GameListener listener) {
        // Clearing the flag lets the WAITING branch start the welcome loop again for the new
        // listener, and the GameMode call sends it the current state at once.
        gameWaitingSoundPlaying = false;
        setListener(listener);
        GameMode();
    }

    /**
     * 退出游戏房间，以非游戏状态进行
     */
    public static void GameClose() {
        // The heartbeat keeps running after closing, so later ticks still change modes, only with
        // no listener to hear them.
        setListener(null);
        // A finished game is reset to a fresh AirGame with the same room id so the room can launch
        // again; a pending invitation is declined by moving to WAITING.
        if (gameMode == GAME_MODE_OVER || gameMode == GAME_MODE_OVER_RESULT) {
            // 结束游戏，进入非游戏模式，但保留游戏房间设置
            String roomid = gameData.getRoomid();
            gameData = new AirGame();
            gameData.setRoomid(roomid);
            gameMode = GAME_MODE_LAUNCH;
            gamePlayingDuration = 0;
        } else if (gameMode == GAME_MODE_JOIN) {
            // 忽略游戏加入
            gameMode = GAME_MODE_WAITING;
        }
        if (gameWaitingSoundPlaying) {
            soundStop(PLAYER_GAME_WELCOME);
        }
        gameWaitingSoundPlaying = false;
    }

    /**
     * 客户方（我）发起游戏
     * @param which
     * @param level
     */
    public static void GameLaunch(int which, int level) {
        // Valid only from LAUNCH inside a room. The switch to WAITING happens before the server
        // answers, and eventGameLaunch then either starts the heartbeat or rolls the mode back.
        if (gameMode != GAME_MODE_LAUNCH || Utils.isEmpty(gameData.getRoomid())) return;
        AirEngine.serviceGameLaunch(which, gameData.getRoomid(), level);
        gameMode = GAME_MODE_WAITING;
        gameData.getPlayers().clear();
        GameMode();
    }

    /**
     * 客户方（我）参加游戏
     */
    public static void GameJoinAccept() {
        // Valid only while an invitation is pending; the invitation event has already started the
        // waiting heartbeat.
        if (gameMode != GAME_MODE_JOIN || Utils.isEmpty(gameData.getRoomid())) return;
        AirEngine.serviceGameJoin(gameData.getRoomid());
        gameMode = GAME_MODE_WAITING;
        GameMode();
    }

    /**
     * 客户方（我）不参加游戏
     */
    public static void GameJoinIgnore() {
        // Declining sends nothing to the server and leaves the invitation's heartbeat running.
        if (gameMode != GAME_MODE_JOIN) return;
        gameMode = GAME_MODE_WAITING;
        GameMode();
    }

    /**
     * 客户方（我）上报游戏进度
     * @param pro
     */
    public static void GameReportPro(int pro) {
        // Ignored outside PLAYING; GameMode sends the value on the next tick.
        if (gameMode != GAME_MODE_PLAYING) return;
        gameProgressUp = pro;
    }

    /**
     * 客户方（我）请求游戏结果
     */
    public static void GameResult() {
        AirEngine.serviceGameResult();
    }

    /**
     * 事件：客户方（我）发起游戏请求返回
     * @param result
     * @param tag
     */
    public static void eventGameLaunch(int result, StructGame tag) {
        // Result 0 means success. The server's timer becomes the waiting countdown in ticks, so
        // timer 15 ends waiting after 15 seconds unless a start broadcast arrives first.
        if (result == 0) {
            gameData.setImPlayer(true);
            gameData.setInfo(getGameInfo(tag.info));
            gameData.setWhich(tag.which);
            gameProgressUp = 0;
            GameHeartbit(GAME_HEARTBIT_WAITING_ID, tag.timer);
            GameMode();
        }
        else {
            // On failure the early WAITING set by GameLaunch is undone and the welcome loop is
            // stopped.
            if (gameMode == GAME_MODE_WAITING) {
                gameMode = GAME_MODE_LAUNCH;
                GameMode();
            }
            soundStop(PLAYER_GAME_WELCOME);
            gameWaitingSoundPlaying = false;
        }
    }

    /**
     * 事件：加入游戏通知（不包括发起游戏者）
     * @param tag
     */
    public static void eventGameLaunchDown(StructGame tag) {
        // Another player's launch puts this client into JOIN; the listener hears about it through
        // eventGameNotifier before the waiting countdown starts.
        gameMode = GAME_MODE_JOIN;
        gameData.setWhich(tag.which);
        gameData.setInfo(getGameInfo(tag.info));
        gameData.getPlayers().clear();
        if (gameListener != null) gameListener.eventGameNotifier(gameData);
        GameHeartbit(GAME_HEARTBIT_WAITING_ID, tag.timer);
        GameMode();
   }

    /**
     * 事件：客户方（我）参加游戏请求返回
     * @param result
     * @param tag
     */
    public static void eventGameJoin(int result, StructGame tag) {
        // The heartbeat started by the invitation keeps running; only player status and info
        // change here.
        if (result == 0) {
            gameData.setImPlayer(true);
            gameData.setInfo(getGameInfo(tag.info));
            gameProgressUp = 0;
            GameMode();
        }
        else {
            // On failure the client returns to the invitation, but its countdown is cancelled, so
            // no waiting timeout follows.
            if (gameMode == GAME_MODE_WAITING) {
                gameMode = GAME_MODE_JOIN;
                GameMode();
            }
            GameHeartbitTerminate();
        }
    }

    /**
     * 事件：客户方接收到加入者通知，包括新进入者通知
     * @param tag
     */
    public static void eventGameJoinDown(StructGame tag) {
        // Join news is ignored once the countdown or the game has begun.
        if (gameMode >= GAME_MODE_STARTING) {
            return;
        }
        gameData.setWhich(tag.which);
        gameData.setImPlayer(tag.imPlayer == 1 ? true : false);
        // A client still in LAUNCH enters the round here: as a player it waits, otherwise it is
        // offered the chance to join. Either way it gets its own waiting countdown from the server
        // timer.
        if (gameMode == GAME_MODE_LAUNCH) {
            gameData.setInfo(getGameInfo(tag.info));
            gameData.getPlayers().clear();
            if (gameData.isImPlayer()) {
                gameMode = GAME_MODE_WAITING;
            } else {
                gameMode = GAME_MODE_JOIN;
                if (gameListener != null) gameListener.eventGameNotifier(gameData);
            }
            GameHeartbit(GAME_HEARTBIT_WAITING_ID, tag.timer);
            GameMode();
        }

        // The player list is replaced with names only and the listener is notified again, so a
        // client in LAUNCH is notified twice for one event.
        gameData.getPlayers().clear();
        if (tag.players != null) {
            for (int i = 0; i < tag.players.length; ++i) {
                AirGamePlayer player = new AirGamePlayer();
                player.name = tag.players[i].name;
                gameData.getPlayers().add(player);
            }
        }
        GameMode();
    }

    /**
     * 事件：游戏开始广播通知
     * @param result
     * @param tag
     */
    public static void eventGameGStart(int result, StructGame tag) {
        // GameHeartbit switches the heartbeat id, which removes any pending waiting message before
        // the 3-tick countdown starts.
        if (result == 0) {
            gameMode = GAME_MODE_STARTING;
            // This total includes the countdown: with timer 30, the play heartbeat later runs 30 -
            // 3 = 27 ticks.
            gamePlayingDuration = tag.timer;

            gameProgressUp = 0;
            gameData.setWhich(tag.which);
            gameData.setImPlayer(tag.imPlayer == 1 ? true : false);
            gameData.setInfo(getGameInfo(tag.info));
            gameData.getPlayers().clear();
            if (tag.players != null) {
                for (int i = 0; i < tag.players.length; ++i) {
                    AirGamePlayer player = new AirGamePlayer();
                    player.name = tag.players[i].name;
                    player.isMe = tag.players[i].me == 1 ? true : false;
                    gameData.getPlayers().add(player);
                }
            }

            GameHeartbit(GAME_HEARTBIT_STARTING_ID, GAME_HEARTBIT_STARTING_TIME);
            GameMode();
        }
        else {
            // A failed start drops the room back to LAUNCH and stops the heartbeat.
            soundStop(PLAYER_GAME_WELCOME);
            gameWaitingSoundPlaying = false;
            gameMode = GAME_MODE_LAUNCH;
            GameHeartbitTerminate();
            GameMode();
        }
    }

    /**
     * 事件：游戏进度通知
     * @param tag
     */
    public static void eventGameGPro(StructGame tag) {
        // Progress that arrives after the end is ignored, so it cannot reopen the game.
        if (gameMode == GAME_MODE_OVER || gameMode == GAME_MODE_OVER_RESULT) return;

        gameData.setWhich(tag.which);
        gameData.setImPlayer(tag.imPlayer == 1 ? true : false);

        // The player list is refreshed only once play has begun; during the countdown it keeps the
        // names from the start broadcast.
        if (gameMode == GAME_MODE_PLAYING) {
            ArrayList<AirGamePlayer> players = gameData.getPlayers();
            players.clear();
            if (tag.players != null) {
                for (int i = 0; i < tag.players.length; ++i) {
                    AirGamePlayer player = new AirGamePlayer();
                    player.name = tag.players[i].name;
                    player.pro = tag.players[i].pro;
                    player.isMe = tag.players[i].me == 1 ? true : false;
                    players.add(player);
                }
            }
        }
        // Progress during the countdown leaves STARTING in place, so the countdown's own timeout
        // makes the switch.
        if (gameMode != GAME_MODE_STARTING)
            gameMode = GAME_MODE_PLAYING;
        // If no start broadcast has been seen, the server timer becomes the play time, PLAYING is
        // forced and the play heartbeat starts directly. There is no GameMode call here, so the
        // listener hears of it on the next tick.
        if (gamePlayingDuration == 0) {
            gamePlayingDuration = tag.timer;
            gameMode = GAME_MODE_PLAYING;
            GameHeartbit(GAME_HEARTBIT_PLAYING_ID, gamePlayingDuration);
        }
    }

    /**
     * 事件：游戏结束通知
     * @param tag
     */
    public static void eventGameGStop(StructGame tag) {
        // The stop broadcast carries the final result; the heartbeat is stopped,
        // gamePlayingDuration is cleared, and GameMode then plays the outcome sound.
        gameData.setWhich(tag.which);
        gameData.setImPlayer(tag.imPlayer == 1 ? true : false);

        gameData.setgMyPro(tag.gMyPro);
        gameData.setgGoldEgg(tag.gGoldEgg);
        gameData.setgGoldTop(tag.gGoldTop == 1 ? true : false);

        gameData.setInfo(getGameInfo(tag.info));
        gameData.setgWin(tag.gWin);
        gameData.setgWinName(tag.gWinName);
        gameData.setgWinPro(tag.gWinPro);

        gameData.setgGift(tag.gGift == 1 ? true : false);
        gameData.setgGiftName(tag.gGiftName);
        gameData.setgGiftInfo(tag.gGiftInfo);

        gameMode = GAME_MODE_OVER;
        GameHeartbitTerminate();
        gamePlayingDuration = 0;
        GameMode();
    }

    /**
     * 事件：客户方（我）请求游戏结果返回
     * @param result
     * @param tag
     */
    public static void eventGameResult(boolean result, StructGame tag) {
        // If no stop broadcast arrived, this reply fills in the same result fields; any successful
        // reply also rebuilds the player list with coins.
        if (result) {
            if (gameMode != GAME_MODE_OVER) {
                gameData.setWhich(tag.which);
                gameData.setImPlayer(tag.imPlayer == 1 ? true : false);

                gameData.setgMyPro(tag.gMyPro);
                gameData.setgGoldEgg(tag.gGoldEgg);
                gameData.setgGoldTop(tag.gGoldTop == 1 ? true : false);

                gameData.setInfo(getGameInfo(tag.info));
                gameData.setgWin(tag.gWin);
                gameData.setgWinName(tag.gWinName);
                gameData.setgWinPro(tag.gWinPro);

                gameData.setgGift(tag.gGift == 1 ? true : false);
                gameData.setgGiftName(tag.gGiftName);
                gameData.setgGiftInfo(tag.gGiftInfo);

                GameHeartbitTerminate();
                gamePlayingDuration = 0;
            }

            ArrayList<AirGamePlayer> players = gameData.getPlayers();
            players.clear();
            if (tag.players != null) {
                for (int i = 0; i < tag.players.length; ++i) {
                    AirGamePlayer player = new AirGamePlayer();
                    player.name = tag.players[i].name;
                    player.pro = tag.players[i].pro;
                    player.coin = tag.players[i].coin;
                    player.coinEgg = tag.players[i].coinEgg;
                    player.isMe = tag.players[i].me == 1 ? true : false;
                    players.add(player);
                }
            }
        }

        // Reached even when the request failed, so the result mode is entered with whatever
        // gameData already holds.
        gameMode = GAME_MODE_OVER_RESULT;
        GameMode();
    }

    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that first loads
     * this class, so that thread needs one; every tick and timeout runs there.
     */
    private static Handler gameHeartbit = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int id = msg.what;
            int type = msg.arg1;
            Log.i(GameController.class, "gameHeartbit BEGIN: event = " + id + " type = " + type);
            // arg1 0 is a countdown tick that reposts itself until it reaches 0; arg1 1 is a
            // one-shot grace timer that runs its timeout step at once.
            if (type == 0) {
                gameHeartbitDuration--;
                if (gameHeartbitDuration <= 0) {
                    GameHeartbitTimeoutHandle(id);
                }
                else GameHeartbit(id, gameHeartbitDuration);
            }
            else if (type == 1) {
                GameHeartbitTimeoutHandle(id);
            }
            GameMode();
            Log.i(GameController.class, "gameHeartbit END: event = " + id + " type = " + type);
        }
    };
    /**
     * Id of the phase whose messages are pending; GameHeartbit and GameHeartbitTerminate cancel
     * messages by this value.
     */
    private static int gameHeartbitId = GAME_HEARTBIT_WAITING_ID;
    /**
     * Ticks left in the current countdown. Grace timers do not change it, so it reads 0 while one
     * is pending.
     */
    private static int gameHeartbitDuration = 0;

    /**
     * Restarts the countdown under the given id and posts the first tick one interval later;
     * messages of the previous id are removed only when the id changes.
     */
    private static void GameHeartbit(int id, int duration) {
        if (gameHeartbitId != id) {
            gameHeartbit.removeMessages(gameHeartbitId);
        }
        gameHeartbitId = id;
        gameHeartbitDuration = duration;

        Message msg = gameHeartbit.obtainMessage();
        msg.what = gameHeartbitId;
        msg.arg1 = 0;
        gameHeartbit.sendMessageDelayed(msg, GAME_HEARTBIT_INTERVAL);
    }

    /**
     * Posts a single timer that fires after the given number of seconds; it leaves
     * gameHeartbitDuration and any earlier messages as they are.
     */
    private static void GameHeartbitException(int id, int duration) {
        gameHeartbitId = id;
        Message msg = gameHeartbit.obtainMessage();
        msg.what = gameHeartbitId;
        msg.arg1 = 1;
        gameHeartbit.sendMessageDelayed(msg, duration * GAME_HEARTBIT_INTERVAL);
    }

    private static void GameHeartbitTerminate() {
        gameHeartbit.removeMessages(gameHeartbitId);
    }

    /**
     * Decides what follows an expired phase. Waiting and playing each get a grace timer, and the
     * countdown leads into play. The waiting grace either starts play or gives up, and the playing
     * grace requests the result.
     */
    private static void GameHeartbitTimeoutHandle(int id) {
        switch (id) {
            case GAME_HEARTBIT_WAITING_ID:
                Log.i(GameController.class, "GameHeartbitTimeoutHandle GAME_HEARTBIT_WAITING_ID");
                // 等待服务器消息超时 开启异常保护机制
                GameHeartbitException(GAME_HEARTBIT_WAITING_EXCEPTION_ID, GAME_HEARTBIT_WAITING_EXCEPTION_TIME);
                break;
            case GAME_HEARTBIT_STARTING_ID:
                Log.i(GameController.class, "GameHeartbitTimeoutHandle GAME_HEARTBIT_STARTING_ID");
                // The play countdown covers the rest of the total time, for example 30 - 3 = 27
                // ticks.
                gameMode = GAME_MODE_PLAYING;
                // 开始游戏一定时间后 开启游戏保护机制
                GameHeartbit(GAME_HEARTBIT_PLAYING_ID, gamePlayingDuration - GAME_HEARTBIT_STARTING_TIME);
                break;
            case GAME_HEARTBIT_WAITING_EXCEPTION_ID:
                Log.i(GameController.class, "GameHeartbitTimeoutHandle GAME_HEARTBIT_WAITING_EXCEPTION_ID");
                gameProgressUp = 0;
                // A play time above the 3-second countdown means a start broadcast was seen, so
                // play continues on the remaining time; otherwise the round is abandoned and the
                // room returns to LAUNCH.
                if (gamePlayingDuration > GAME_HEARTBIT_STARTING_TIME) {
                    gameMode = GAME_MODE_PLAYING;
                    // 等待服务器消息超时，异常保护开启，直接开启游戏保护机制
                    GameHeartbit(GAME_HEARTBIT_PLAYING_ID, gamePlayingDuration - GAME_HEARTBIT_STARTING_TIME);
                } else {
                    gameMode = GAME_MODE_LAUNCH;
                    gameWaitingSoundPlaying = false;
                }
                break;
            case GAME_HEARTBIT_PLAYING_ID:
                Log.i(GameController.class, "GameHeartbitTimeoutHandle GAME_HEARTBIT_PLAYING_ID");
                // 游戏时间到，开启异常保护机制
                GameHeartbitException(GAME_HEARTBIT_PLAYING_EXCEPTION_ID, GAME_HEARTBIT_PLAYING_EXCEPTION_TIME);
                break;
            // Only a request is sent here and no further heartbeat message is posted, so the
            // heartbeat stops unless a later event restarts it.
            case GAME_HEARTBIT_PLAYING_EXCEPTION_ID:
                Log.i(GameController.class, "GameHeartbitTimeoutHandle GAME_HEARTBIT_PLAYING_EXCEPTION_ID");
                // 游戏时间到后，开启异常机制，游戏帧结束，仍无服务器消息返回，请求游戏结果
                GameResult();
                break;
            default:
                break;
        }
    }
}
