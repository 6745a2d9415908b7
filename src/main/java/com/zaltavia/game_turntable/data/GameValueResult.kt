package com.zaltavia.game_turntable.data

/** Reply of the plain wheel's value call; this app only plays the "bigger" wheel, so nothing reads it. */
class GameValueResult
