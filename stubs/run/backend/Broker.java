package backend;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Stand-in for the app's push server (it can't be had): the real MQTT broker Moquette, run in-process
 * beside the backend stand-in on a loopback port. The app's push clients (org.eclipse.paho) connect to
 * it at the address GET /app/v1/logins/mqtturl answers; the backend publishes its pushes through it.
 */
public final class Broker {
    private final Server server = new Server();

    private Broker() {
    }

    static Broker start() {
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", "0");
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        props.setProperty("immediate_buffer_flush", "true");
        Broker broker = new Broker();
        try {
            broker.server.startServer(new MemoryConfig(props));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return broker;
    }

    /** The address the app's MQTT client connects to. */
    public String url() {
        return "tcp://127.0.0.1:" + server.getPort();
    }

    /** Publishes a payload to a topic, as the push server does for a user's devices. */
    public void publish(String topic, String payload) {
        server.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8)))
                .build(), "backend");
    }

    /** The client ids connected now. */
    public java.util.List<String> clients() {
        java.util.List<String> ids = new java.util.ArrayList<>();
        server.listConnectedClients().forEach(c -> ids.add(c.getClientID()));
        return ids;
    }

    void stop() {
        server.stopServer();
    }
}
