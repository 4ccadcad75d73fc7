package app.action;

import app.loader.HttpUtil;
import ikm.Root;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text message in its own thread and tells in an Alert whether it went.
 */
public final class SmsAction implements Action, Runnable {

    private String number;
    private String text;
    private String okText;
    private String failText;

    public SmsAction(String number, String text, String okText, String failText) {
        this.number = number;
        this.text = text;
        this.okText = okText;
        this.failText = failText;
    }

    public final void execute() {
        new Thread(this).start();
    }

    public final void run() {
        // Starts as the failure text, so an exception at any step before send returns leaves it in
        // place.
        String result = failText;
        MessageConnection connection = null;
        try {
            connection = (MessageConnection) Connector.open("sms://" + number);
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
            result = okText;
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            HttpUtil.close(null, connection);
        }
        // The Alert shows over the canvas, and Root.canvas is shown again once the Alert is
        // dismissed.
        Root.display.setCurrent(new Alert(null, result, null, AlertType.INFO), Root.canvas);
    }
}
