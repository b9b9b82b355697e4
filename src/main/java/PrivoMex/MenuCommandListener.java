/*
 * Handles the two menu commands given at construction: start asks the canvas's payment service to
 * install its enabler, and exit ends the MIDlet.
 */
package PrivoMex;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * The listener for commands issued within the menu.
 *
 */
final class MenuCommandListener implements CommandListener
{
    private final Command startCommand, exitCommand;
    private final GameConfig canvas;
    
    MenuCommandListener(GameConfig canvas, Command startCommand, Command exitCommand) {
        this.canvas = canvas;
        this.startCommand = startCommand;
        this.exitCommand = exitCommand;
    }
                
    public final void commandAction(Command c, Displayable d)
    {
        // Commands are matched by identity. If the install request throws, the alert stays up.
        if (c==startCommand) 
        {
            // Only these two exception types are caught; any other exception from installEnabler
            // reaches the caller.
            try {
                GameConfig.getIapService(canvas).installEnabler();
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (c==exitCommand) 
        {
        	System.out.println("EXIT OPTION IS HERE-- -- - -");
            // notifyDestroyed tells the platform the MIDlet has ended; it does not call destroyApp
            // first.
            GameConfig.getMidlet(canvas).notifyDestroyed();
        }
        
    }
}
