// Stand-in for the LayaAir runtime's ExportJavaFunction: the callbacks the SDK sends to the game's scripts, printed one a line.
package layaair.game.browser;

public class ExportJavaFunction {
    public static void CallBackToJS(Object callback, String method, Object value) {
        // Only prints the call; LayaAir would pass it to the game's scripts.
        System.out.println("CallBackToJS " + callback + " " + method + " " + value);
        System.out.flush();
    }
}
