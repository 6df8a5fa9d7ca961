package com.veldavia.gcld;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The game's GL view, in which the engine draws the Lua game.
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView
{
	public LuaGLSurfaceView(Context context)
	{
		super(context);
	}
}
