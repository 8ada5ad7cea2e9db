/*
 * Round-trips every payload record of the network package through its public `STREAM_CODEC`. The
 * test finds the payload classes by listing the directory that holds `RoomsPayload.class`. Each
 * payload is filled with sample values by `sample`, encoded, decoded and encoded again. Two checks
 * follow: decoding must leave no bytes unread, and both encodings must be equal byte for byte.
 * Comparing bytes rather than objects also covers records with array fields, whose `equals`
 * compares references.
 */
package com.quavonix.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quavonix.paint.BodyCanvas;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.RecordComponent;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

import org.junit.jupiter.api.Test;

/** Every payload of the network package, encoded and decoded through a RegistryFriendlyByteBuf as the loaders do. */
class PayloadCodecTest {

    @Test
    @SuppressWarnings("unchecked")
    void everyPayloadRoundTrips() throws Exception {
        // Converting the resource URI to a `File` only works when the classes sit as files in a
        // directory on the classpath.
        File dir = new File(CustomPacketPayload.class.getClassLoader().getResource("com/quavonix/network/RoomsPayload.class").toURI()).getParentFile();
        List<String> checked = new ArrayList<>();
        for (String file : dir.list()) {
            // Each class file in the directory is loaded, including nested classes, whose file
            // names carry the `$` that `Class.forName` expects.
            Class<?> c = Class.forName("com.quavonix.network." + file.replace(".class", ""));
            // Only records that implement `CustomPacketPayload` are checked; other classes in the
            // package are skipped.
            if (!c.isRecord() || !CustomPacketPayload.class.isAssignableFrom(c)) continue;
            // Read from a public static field; a payload without one fails with
            // `NoSuchFieldException`.
            var codec = (StreamCodec<ByteBuf, Object>) c.getField("STREAM_CODEC").get(null);
            // The HD payload's codec takes a 128x128 canvas only.
            Object payload = c == SetCanvasPayloadHd.class ? new SetCanvasPayloadHd(BodyCanvas.EMPTY_HD.withPixel(100, 90, 0xFF00FF00)) : sample(c);
            ByteBuf wire = new RegistryFriendlyByteBuf(Unpooled.buffer());
            codec.encode(wire, payload);
            // `getBytes` does not move the reader index, so the decode below still starts at the
            // first byte.
            byte[] first = ByteBufUtil.getBytes(wire);
            Object back = codec.decode(wire);
            // A codec that reads fewer bytes than it wrote fails here, even if the decoded value
            // looks right.
            assertEquals(0, wire.readableBytes(), c.getSimpleName() + " leaves bytes unread");
            ByteBuf again = new RegistryFriendlyByteBuf(Unpooled.buffer());
            codec.encode(again, back);
            // The decoded value is encoded again and compared with the first encoding, so fields
            // lost or changed in decoding show up as different bytes.
            assertArrayEquals(first, ByteBufUtil.getBytes(again), c.getSimpleName() + " does not decode what it encoded");
            checked.add(c.getSimpleName());
        }
        // A lower bound on the number of payloads, so a lookup that finds too few classes fails
        // instead of passing with little checked.
        assertTrue(checked.size() >= 35, "payloads checked: " + checked);
    }

    /** A value of each record component's type; records are built from their parts. */
    private static Object sample(Type type) {
        // A List sample holds two elements, and an Optional sample is present, so both sizes and
        // presence go over the wire. Any other generic type throws.
        if (type instanceof ParameterizedType pt) {
            Type arg = pt.getActualTypeArguments()[0];
            if (pt.getRawType() == List.class) return List.of(sample(arg), sample(arg));
            if (pt.getRawType() == Optional.class) return Optional.of(sample(arg));
            throw new IllegalArgumentException("no sample for " + type);
        }
        Class<?> c = (Class<?>) type;
        if (c == int.class || c == Integer.class) return 7;
        if (c == long.class || c == Long.class) return 123456789L;
        if (c == float.class || c == Float.class) return 1.5f;
        if (c == double.class || c == Double.class) return -2.25;
        if (c == boolean.class || c == Boolean.class) return true;
        if (c == short.class || c == Short.class) return (short) 5;
        if (c == byte.class || c == Byte.class) return (byte) 3;
        if (c == String.class) return "room-a";
        if (c == UUID.class) return new UUID(1, 2);
        if (c == int[].class) return new int[]{1, 0, 300, -4};
        if (c == byte[].class) return new byte[]{9, 8, 7};
        if (c == BlockPos.class) return new BlockPos(10, -5, 3000);
        if (c == BodyCanvas.class) return BodyCanvas.EMPTY.withPixel(3, 4, 0xFF112233);
        // The last constant is used, so an enum with several constants sends an ordinal other than
        // 0.
        if (c.isEnum()) return c.getEnumConstants()[c.getEnumConstants().length - 1];
        // Each component is filled through its generic type, recursing into nested records. The
        // canonical constructor is found by the component types in declaration order.
        if (c.isRecord()) {
            RecordComponent[] parts = c.getRecordComponents();
            Object[] values = new Object[parts.length];
            Class<?>[] types = new Class<?>[parts.length];
            for (int i = 0; i < parts.length; i++) {
                types[i] = parts[i].getType();
                values[i] = sample(parts[i].getGenericType());
            }
            try {
                return c.getDeclaredConstructor(types).newInstance(values);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(c.getName(), e);
            }
        }
        // Any other type must be a singleton with a public static INSTANCE field.
        try {
            return c.getField("INSTANCE").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no sample for " + c, e);
        }
    }
}
