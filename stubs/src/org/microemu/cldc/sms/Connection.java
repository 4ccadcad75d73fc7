/*
 * Stand-in for the phone's SMS modem. MicroEmulator opens this class for sms:// addresses; it
 * comes before microemu-jsr-120's empty one on the class path. Sending prints the number and the
 * text; an address that is not a phone number is refused.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

    private String number;

    public javax.microedition.io.Connection open(String name) throws IOException {
        number = name.substring(name.indexOf("://") + 3);
        if (!number.matches("\\+?[0-9]{3,15}")) {
            throw new IOException("Not a phone number: " + number);
        }
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, "sms://" + number);
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException("Only text messages: " + type);
        }
        Text message = new Text();
        message.setAddress(address);
        return message;
    }

    public void send(Message message) throws IOException {
        System.out.println("SMS to " + number + ": " + ((TextMessage) message).getPayloadText());
    }

    /**
     * JSR 120 has this method count the SMS segments that the message would need, giving 0 when it
     * cannot be sent; this stub always gives 1, whatever the text's length.
     */
    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("The modem stand-in receives nothing");
    }

    public void setMessageListener(MessageListener listener) throws IOException {
        throw new IOException("The modem stand-in receives nothing");
    }

    public void close() {
    }

    static class Text implements TextMessage {
        private String address;
        private String payload;

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return payload;
        }

        public void setPayloadText(String payload) {
            this.payload = payload;
        }
    }
}
