// Stand-in for the Unity engine's host: under Robolectric it creates the app's Application and launcher activity
// from the manifest, as Android does, then plays the game's calls read from standard input, one a line:
//   Class.method arg...      a call on a game-facing class (static), or on the object made by "new"
//   new Class arg...         creates an object, as a game script does
//   @background, @foreground the app leaves the screen and comes back
//   @broadcast ACTION        a system broadcast
//   @wait MS                 lets MS milliseconds of real time pass, running the main looper
//   @server LINE             sends LINE as it stands to the game-server stand-in's control port (push, drop, answer)
// Each call prints "=> value", or "=> ok" for a void one, or "!! error".
// Arguments are split at spaces; "" is an empty string and "a b" one argument with a space.
// An Object parameter (a LayaAir script's callback) takes its argument as it stands.
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameScriptPlayer {
    /** Where simple class names are looked up. */
    private static final String[] PACKAGES = {
            "com.britelix.inmobi.sdk.media.v7710.", "com.unity3d.player.utils.", "dravania.texturewebview.", ""};

    private final Map<String, Object> objects = new HashMap<>();
    private ActivityController<? extends Activity> controller;

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(GameScriptPlayer.class);
        result.getFailures().forEach(f -> f.getException().printStackTrace());
        // Exits with 1 if the test failed, and also if no test ran.
        System.exit(result.wasSuccessful() && result.getRunCount() == 1 ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first launcher activity; if the manifest has none, get(0) throws before any
        // line is read.
        Class<? extends Activity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(launcher, launch).setup();
        idle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                if (line.startsWith("@server ")) server(line.substring("@server ".length()));
                else run(split(line));
                idle();
            } catch (InvocationTargetException e) {
                System.out.println("!! " + e.getCause());
            } catch (Exception | Error e) {
                System.out.println("!! " + e);
            }
            System.out.flush();
        }
    }

    private void run(List<String> words) throws Exception {
        String head = words.get(0);
        List<String> args = words.subList(1, words.size());
        switch (head) {
            case "@background": controller.pause().stop(); return;
            case "@foreground": controller.restart().resume(); return;
            case "@broadcast": RuntimeEnvironment.getApplication().sendBroadcast(new Intent(args.get(0))); return;
            case "@wait":
                // Waits in steps of 50 ms, rounding up: "@wait 120" sleeps and idles three times,
                // 150 ms in all, and a value of 0 or less does not wait.
                for (long left = Long.parseLong(args.get(0)); left > 0; left -= 50) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
                return;
            case "new": {
                Class<?> type = find(args.get(0));
                for (Constructor<?> c : type.getConstructors()) {
                    Object[] values = convert(c.getParameterTypes(), args.subList(1, args.size()));
                    if (values != null) {
                        // Objects are kept by simple name, so a second "new" of a class replaces
                        // the first; an instance call on a class with no object gets a null target
                        // and is reported as "!!".
                        objects.put(type.getSimpleName(), c.newInstance(values));
                        System.out.println("=> ok");
                        return;
                    }
                }
                throw new NoSuchMethodException("no constructor of " + type.getName() + " takes " + args.subList(1, args.size()));
            }
            default:
        }
        int dot = head.lastIndexOf('.');
        Class<?> type = find(head.substring(0, dot));
        String name = head.substring(dot + 1);
        List<Method> candidates = new ArrayList<>();
        for (Method m : type.getMethods()) if (m.getName().equals(name)) candidates.add(m);
        // whole numbers go to int and long parameters before float and double ones
        candidates.sort((a, b) -> Integer.compare(rank(a), rank(b)));
        for (Method m : candidates) {
            Object[] values = convert(m.getParameterTypes(), args);
            if (values == null) continue;
            Object target = Modifier.isStatic(m.getModifiers()) ? null : objects.get(type.getSimpleName());
            Object result = m.invoke(target, values);
            System.out.println(m.getReturnType() == void.class ? "=> ok" : "=> " + result);
            return;
        }
        throw new NoSuchMethodException(type.getName() + "." + name + " taking " + args);
    }

    /** One control line to the game-server stand-in, and its one-line answer. */
    private static void server(String command) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", 18083)) {
            socket.getOutputStream().write((command + "\n").getBytes(StandardCharsets.UTF_8));
            socket.getOutputStream().flush();
            // The answer is read only so that the call waits for the server; nothing is printed
            // for it.
            new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
        }
    }

    private static int rank(Method m) {
        int r = 0;
        for (Class<?> p : m.getParameterTypes()) if (p == float.class || p == double.class) r++;
        return r;
    }

    private Class<?> find(String name) throws ClassNotFoundException {
        for (String p : PACKAGES) {
            try {
                return Class.forName(p + name);
            } catch (ClassNotFoundException e) {
                // next package
            }
        }
        throw new ClassNotFoundException(name);
    }

    /** The arguments as the parameter types, or null where they don't fit. */
    private static Object[] convert(Class<?>[] types, List<String> args) {
        if (types.length != args.size()) return null;
        Object[] values = new Object[types.length];
        try {
            for (int i = 0; i < types.length; i++) {
                String a = args.get(i);
                Class<?> t = types[i];
                if (t == String.class || t == Object.class) values[i] = a;
                else if (t == int.class || t == Integer.class) values[i] = Integer.parseInt(a);
                else if (t == long.class || t == Long.class) values[i] = Long.parseLong(a);
                else if (t == float.class || t == Float.class) values[i] = Float.parseFloat(a);
                else if (t == double.class || t == Double.class) values[i] = Double.parseDouble(a);
                else if (t == boolean.class || t == Boolean.class) {
                    // Accepts only lowercase true or false; "True" fails to match here rather than
                    // becoming false.
                    if (!a.equals("true") && !a.equals("false")) return null;
                    values[i] = Boolean.parseBoolean(a);
                } else return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return values;
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            // A quote that is never closed runs to the end of the line, so its spaces stay inside
            // the last word.
            if (c == '"') {
                quoted = !quoted;
                if (word == null) word = new StringBuilder();
            } else if (c == ' ' && !quoted) {
                if (word != null) words.add(word.toString());
                word = null;
            } else {
                if (word == null) word = new StringBuilder();
                word.append(c);
            }
        }
        if (word != null) words.add(word.toString());
        return words;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
