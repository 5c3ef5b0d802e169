/*
 * Each test logs in on its own instead of using the shared ApiTest token, because the first test
 * ends its session. That test checks that the session key appears in Redis and is gone after
 * /terminate, after which the token is refused. The second binds a server-named queue to the
 * fanout exchange, saves a dept and drains the queue. It deserializes each message body as a
 * Java-serialized List of ObjContent and counts the messages holding a change that names the new
 * dept.
 */
package z9.daemon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;
import com.rabbitmq.client.ConnectionFactory;
import com.rabbitmq.client.GetResponse;

import redis.clients.jedis.Jedis;

import z9.db.DbChangeOp;
import z9.meta.intermediate.ObjContent;

/**
 * The shared daemon's Redis and RabbitMQ drivers (-redis, -mq -mq_produceDbChanges true), read from
 * Redis on 127.0.0.1:6379 and from a queue of the test's own bound to the DbChanges fanout exchange
 * (RabbitMQ on 127.0.0.1:5672, guest/guest).
 */
class RedisRabbitMqApiTest {

    private static ApiDaemon d;

    @BeforeAll
    static void daemon() throws Exception {
        d = ApiDaemon.get();
    }

    @Test
    void apiSessionLivesInRedisUntilTerminate() throws Exception {
        // This is a session of its own, since the test terminates it and later tests still need
        // theirs.
        String token = d.login();
        String key = "wa:apiSession:" + token;
        try (Jedis redis = new Jedis("127.0.0.1", 6379)) {
            assertTrue(redis.exists(key), key);
            HttpResponse<String> r = d.get("/terminate", token);
            assertEquals(200, r.statusCode(), r.body());
            assertFalse(redis.exists(key), key);
        }
        // Once terminated, the same token gets 401 on an authenticated call.
        assertEquals(401, d.get("/node/list", token).statusCode());
    }

    @Test
    void deptSavePublishesOneDbChangesMessage() throws Exception {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setHost("127.0.0.1");
        try (Connection c = factory.newConnection(); Channel channel = c.createChannel()) {
            // queueDeclare() with no arguments makes a server-named, exclusive, auto-delete queue.
            // It is bound before the save because a fanout exchange delivers only to queues bound
            // when the message is published.
            String queue = channel.queueDeclare().getQueue();
            channel.queueBind(queue, "z9.exchange.DbChanges", "");

            HttpResponse<String> r = d.post("/dept/save", d.login(),
                    new JSONObject().put("name", "dept_" + UUID.randomUUID()).toString());
            assertEquals(200, r.statusCode(), r.body());
            int unid = new JSONObject(r.body()).getJSONObject("instance").getInt("unid");

            // messages naming the saved dept: wait up to 30 s for the first, then 2 s for any more
            int mine = 0;
            long end = System.currentTimeMillis() + 30_000;
            while (System.currentTimeMillis() < end) {
                // With autoAck true the message is removed as it is fetched. An empty queue
                // returns null, which leads to a 100 ms sleep and another try.
                GetResponse m = channel.basicGet(queue, true);
                if (m == null) {
                    Thread.sleep(100);
                    continue;
                }
                assertEquals("DbChanges", m.getProps().getType());
                // One message can hold changes to several objects, so each entry is checked for
                // the saved dept's class name and unid.
                for (Object o : (List<?>) new ObjectInputStream(new ByteArrayInputStream(m.getBody())).readObject()) {
                    ObjContent change = (ObjContent) o;
                    if ("z9.om.credholder.Dept".equals(change.properties.get("className"))
                            && Integer.valueOf(unid).equals(change.properties.get("unid"))) {
                        assertEquals(DbChangeOp.INSERT, change.properties.get("op"));
                        // On the first match the deadline moves to 2 s from now. For example, a
                        // match at 5 s ends the loop at about 7 s, and a second message naming the
                        // dept that arrives by then is still counted. The break counts a message
                        // once, even if it names the dept twice.
                        if (mine++ == 0) {
                            end = System.currentTimeMillis() + 2_000;
                        }
                        break;
                    }
                }
            }
            // Exactly one: zero means nothing was published, and two means the change was
            // published twice.
            assertEquals(1, mine, "DbChanges messages naming dept " + unid);
        }
    }
}
