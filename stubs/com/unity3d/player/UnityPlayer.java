// Stand-in for the Unity engine (com.unity3d.player): delivers native messages to the game, here one line on standard output each.
package com.unity3d.player;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
