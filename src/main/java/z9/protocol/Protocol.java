/*
 * Converts annotated objects to and from bytes by reflection. It walks each class's fields
 * superclass-first in propOrder order and writes or reads each one as a primitive, a one-byte enum
 * ordinal, a fixed or length-prefixed array or string, or a nested object. The public serialize
 * and deserialize entry points build a Serializer or Deserializer from the factory and run the
 * recursive walk. After the walk they run deferred tasks that patch byte counts and redundancy
 * checks, or verify the checks, once every byte is in the buffer. A class registry, filled by
 * register before reading, lets polymorphic fields pick a concrete subclass from a peeked
 * discriminator value. The same field walk also computes minimum and maximum encoded sizes.
 */
package z9.protocol;

import edu.umd.cs.findbugs.annotations.CheckForNull;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.constraints.Size;

import org.apache.logging.log4j.Logger;

import z9.obfuscation.Obfuscate;
import z9.osdp.Crc16;
import z9.protocol.annotations.ByteCount;
import z9.protocol.annotations.Discriminator;
import z9.protocol.annotations.DiscriminatorValue;
import z9.protocol.annotations.DynamicLength;
import z9.protocol.annotations.Inheritance;
import z9.protocol.annotations.ProtocolEntity;
import z9.protocol.annotations.ProtocolEnum;
import z9.protocol.annotations.ProtocolTransient;
import z9.protocol.annotations.RedundancyCheck;
import z9.protocol.redundancy.CheckSum;
import z9.protocol.redundancy.LRC;
import z9.util.Bytes;
import z9.util.UnobfuscatedLoggerFactory;

/**
 * Process to implement bidirectional serialization and deserialization of a set of POJO classes
 * using annotations.
 */
@Obfuscate
public class Protocol {

    private static final Logger logger = UnobfuscatedLoggerFactory.getLogger(Protocol.class, "z9.protocol", "Protocol");

    private static final boolean TRACE_FIELDS = false;

    private static final boolean TRACE_INCOMPLETE_SERIALIZATION = false;

    private static final boolean AUTO_ALLOCATE = true;

    public static final String STRING_CHARSET = "ISO-8859-1";

    /**
     * Enums take one byte holding the ordinal. The size calculations use this constant, and
     * serializeEnum and deserializeEnum write and read exactly one byte to match it.
     */
    static final int BYTES_PER_ENUM = 1;

    /**
     * Creates every Serializer and Deserializer used here, including the short ones that patch
     * byte counts, so patched values go through the same factory as the rest of the message.
     */
    private final SerializerFactory factory;

    /**
     * Prepended to every trace message written here and passed on to the stream wrappers.
     */
    private final String logPrefix;

    /**
     * Chains to the one-argument constructor with an empty prefix, which in turn supplies a
     * BasicSerializerFactory.
     */
    public Protocol() {

        this("");
    }

    public Protocol(String logPrefix) {

        this(new BasicSerializerFactory(), logPrefix);
    }

    public Protocol(SerializerFactory factory) {

        this(factory, "");
    }

    public Protocol(SerializerFactory factory, String logPrefix) {

        this.factory = factory;
        this.logPrefix = logPrefix;
    }

    /**
     * Serializes into the whole array starting at index zero and returns the number of bytes
     * written, which can be less than the array length.
     */
    public int serialize(Object o, byte[] bytes) throws SerializerException {

        return serialize(o, bytes, 0, bytes.length);
    }

    /**
     * The range must be large enough for the whole encoding, as the recursive serialize requires.
     * Positions recorded in deferred tasks are relative to offset, so each task receives the same
     * bytes, offset and len to turn them into absolute indexes. Returns the count of bytes the
     * serializer wrote, not len.
     */
    public int serialize(Object o, byte[] bytes, int offset, int len) throws SerializerException {

        Serializer serializer = factory.createSerializer(bytes, offset, len);
        List<DeferredTask> deferredTasks = new ArrayList<>();
        serialize(o, serializer, deferredTasks);
        // The tasks read and write the array itself, not the serializer, so the serializer's
        // output is flushed into the array before any of them runs.
        serializer.flush();

        // Tasks run in the order they were queued. A nested object queues its byte count and
        // checks before its enclosing object does, so an outer count or checksum is computed over
        // inner bytes that are already final.
        for (DeferredTask t : deferredTasks) {
            t.execute(bytes, offset, len);
        }

        // The trace dump covers only the bytes actually written, starting at offset.
        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix + "Serialized " + o.getClass().getSimpleName() + ": "
                    + Bytes.toHexString(bytes, offset, serializer.getBytesWritten()));
        }

        return serializer.getBytesWritten();
    }

    /**
     * Reads from index zero with the whole array as the available length and returns the number of
     * bytes consumed.
     */
    public int deserialize(byte[] bytes, Object o) throws SerializerException {

        return deserialize(bytes, 0, bytes.length, o);
    }

    /**
     * Returns the number of bytes the object took, which can be less than len when trailing bytes
     * are not part of it. The trace dump below shows all len bytes, not only those read.
     */
    public int deserialize(byte[] bytes, int offset, int len, Object o) throws SerializerException {

        try {
            Deserializer deserializer = factory.createDeserializer(bytes, offset, len);
            List<DeferredTask> deferredTasks = new ArrayList<>();
            // Redundancy-check verifications are only queued during the walk. They run afterwards
            // so each sees the complete buffer, and none of them runs if reading throws first.
            deserialize(o, deserializer, deferredTasks);

            for (DeferredTask t : deferredTasks) {
                t.execute(bytes, offset, len);
            }

            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix + "Deserialized " + o.getClass().getSimpleName() + ": "
                        + Bytes.toHexString(bytes, offset, len));
            }

            return deserializer.getBytesRead();
        } catch (EOFSerializerException e) {
            throw e;
        } catch (SerializerException e) {
            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix + "Deserialization: SerializerException " + o.getClass().getSimpleName() + ": "
                        + Bytes.toHexString(bytes, offset, len));
            }

            if (logger.isTraceEnabled()) {
                logger.trace(logPrefix + e, e);
            }

            throw e;
        }
    }

    public static final List<Field> getSortedFields(Class clazz) {

        List<Field> result = new ArrayList<>();
        if (clazz == null || clazz == Object.class) {
            return result;
        }

        // first add superclass fields
        result.addAll(getSortedFields(clazz.getSuperclass()));

        // then add class fields
        Field[] fields = clazz.getDeclaredFields();

        List<Field> unsortedNonTransientFields = new ArrayList<>();
        for (Field field : fields) {
            if (field.getAnnotation(ProtocolTransient.class) == null) {
                unsortedNonTransientFields.add(field);
            }
        }

        result.addAll(sortedByPropOrder(clazz, unsortedNonTransientFields));

        return result;
    }

    /**
     * Orders fields by the names in propOrder. A declared field whose name is not listed is left
     * out of the result, so it is neither written nor read. A listed name with no matching
     * non-transient field throws IllegalArgumentException naming the class.
     */
    private static final List<Field> sortedByPropOrder(@SuppressWarnings("rawtypes") Class clazz, List<Field> fields) {

        ProtocolEntity protocolEntity = (ProtocolEntity) clazz.getAnnotation(ProtocolEntity.class);
        if (protocolEntity == null) {
            throw new IllegalArgumentException("Expected @ProtocolEntity annotation: " + clazz.getName());
        }

        String[] propOrder = protocolEntity.propOrder();
        Map<String, Field> map = new HashMap<>();
        for (Field f : fields) {
            map.put(f.getName(), f);
        }

        List<Field> result = new ArrayList<>();
        Set<Field> addedToResult = new HashSet<>();

        for (int i = 0; i < propOrder.length; i++) {
            String s = propOrder[i];

            Field f = map.get(s);
            if (f == null) {
                throw new IllegalArgumentException(String.format("%s: No such field, declared in propOrder: %s", clazz.getSimpleName(), s));
            }

            result.add(f);
            addedToResult.add(f);
        }

        return result;
    }

    /**
     * Implement metaprotocol <br>
     * Pre-condition: Expect that whatever calls this has already ensured that the byte[] will have enough space to serialize the entire
     * payload with no lack-of-space errors.
     */
    void serialize(Object o, Serializer serializer, List<DeferredTask> deferredTasks) throws SerializerException {

        // Walks the sorted fields once, writing each one in order and collecting annotation state
        // along the way: the @ByteCount field's position, the redundancy-check tasks and a pending
        // @DynamicLength field. Nested objects recurse with the same serializer and task list, so
        // bytesWritten is a running total from the start of the top-level call and every recorded
        // position is relative to that start.
        final Class clazz = o.getClass();
        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix + "Serializing object: " + clazz.getSimpleName());
        }

        // throws SerializerException if missing
        Object protocolEntityAnnotation = clazz.getAnnotation(ProtocolEntity.class);
        if (protocolEntityAnnotation == null) {
            throw new SerializerException("Expected annotation: @" + ProtocolEntity.class.getSimpleName() + " for class " + clazz);
        }

        // optional
        DiscriminatorValue discriminatorValueAnnotation = (DiscriminatorValue) clazz.getAnnotation(DiscriminatorValue.class);

        // The byte-count field and its position are captured when the field is reached. Its real
        // value is filled in afterwards by a deferred task.
        Field byteCountField = null;
        int byteCountFieldOffset = -1;
        // Bytes written before this object began. Both the byte count and each redundancy check
        // cover the span that starts here.
        final int initialByteCount = serializer.getBytesWritten();
        // Check tasks for this object are kept apart and appended after its byte-count task, so a
        // checksum whose range includes the count field sees the patched count.
        List<DeferredTask> deferredRedundancyCheckTasks = new ArrayList<>();

        // Set by a @DynamicLength field and consumed by the next String or array field, whose
        // encoded length it then supplies.
        Field pendingDynamicLengthField = null;

        List<Field> sortedFields = getSortedFields(clazz);

        for (Field field : sortedFields) {

            if (field.getAnnotation(ProtocolTransient.class) != null) {
                continue;
            }

            try {

                // TODO: make accessible, or throw SerializerException

                // MAYBE TODO: skip static fields?

                ByteCount byteCountAnnotation = (ByteCount) field.getAnnotation(ByteCount.class);
                Class fieldType = field.getType();

                // Only a byte, short or int can hold a count, and only one field per class may be
                // marked. The field is written now with its current value as a placeholder, and
                // its position is kept for the later patch.
                if (byteCountAnnotation != null) {

                    if (byteCountField != null) {
                        throw new SerializerException("ByteCount annotation only valid once per class: field " + field.getName());
                    }

                    if (fieldType != byte.class && fieldType != short.class && fieldType != int.class) {
                        throw new SerializerException("ByteCount annotation only valid for byte, short, int: field " + field.getName());
                    }

                    byteCountField = field;
                    byteCountFieldOffset = serializer.getBytesWritten();
                }

                RedundancyCheck redundancyCheckAnnotation = (RedundancyCheck) field.getAnnotation(RedundancyCheck.class);
                if (redundancyCheckAnnotation != null) {

                    if (byteCountAnnotation != null) {
                        throw new SerializerException("@" + RedundancyCheck.class.getSimpleName() + " and @" + ByteCount.class.getSimpleName()
                                + " may not both be on the same field.  Field: " + field.getName());
                    }

                    // int passes this test, but each algorithm in
                    // createDeferredWriteRedundancyCheckTask accepts only byte or short, so an int
                    // field is rejected there instead.
                    if (fieldType != byte.class && fieldType != short.class && fieldType != int.class) {
                        throw new SerializerException("@" + RedundancyCheck.class.getSimpleName()
                                + " annotation only valid for byte, short, int: field " + field.getName());
                    }

                    // Start is the object's first byte and end is this field's own position. The
                    // check therefore covers every byte of the object before the check field, and
                    // neither the field itself nor anything after it. Example: for an object
                    // starting at 10 with the check field at 15, the check runs over 5 bytes from
                    // offset + 10. The field is serialized below with its current value, and the
                    // task then overwrites it.
                    deferredRedundancyCheckTasks.add(createDeferredWriteRedundancyCheckTask(redundancyCheckAnnotation, o, field,
                            initialByteCount, serializer.getBytesWritten(), serializer.getBytesWritten()));
                }

                Discriminator discriminatorAnnotation = (Discriminator) field.getAnnotation(Discriminator.class);
                if (discriminatorAnnotation != null) {

                    if (byteCountAnnotation != null) {
                        throw new SerializerException("@" + Discriminator.class.getSimpleName() + " and @" + ByteCount.class.getSimpleName()
                                + " may not both be on the same field.  Field: " + field.getName());
                    }

                    if (redundancyCheckAnnotation != null) {
                        throw new SerializerException("@" + RedundancyCheck.class.getSimpleName() + " and @" + ByteCount.class.getSimpleName()
                                + " may not both be on the same field.  Field: " + field.getName());
                    }

                    // The discriminator must be the first field of the combined superclass-first
                    // order. That is the position newInstance peeks at when reading an
                    // @Inheritance field.
                    if (field != sortedFields.get(0)) {
                        throw new SerializerException("@" + Discriminator.class.getSimpleName()
                                + " annotation may only be on first field of class.  Field: " + field.getName());
                    }

                    if (discriminatorValueAnnotation == null) {
                        throw new SerializerException("@" + Discriminator.class.getSimpleName() + " annotation requires @"
                                + DiscriminatorValue.class.getSimpleName() + " on class.  Field: " + field.getName());
                    }

                    // The field is overwritten with the class's @DiscriminatorValue before it is
                    // written, so callers need not set it themselves. The check below compares
                    // against the largest value the field's type can hold before the narrowing
                    // cast.
                    final int discriminatorValue = discriminatorValueAnnotation.value();
                    if (fieldType == byte.class) {
                        if (discriminatorValue > Byte.MAX_VALUE) {
                            throw new SerializerException(
                                    "@" + Discriminator.class.getSimpleName() + " out of range for field " + field.getName());
                        }

                        field.set(o, (byte) discriminatorValue);
                    } else if (fieldType == short.class) {
                        if (discriminatorValue > Short.MAX_VALUE) {
                            throw new SerializerException(
                                    "@" + Discriminator.class.getSimpleName() + " out of range for field " + field.getName());
                        }

                        field.set(o, (short) discriminatorValue);
                    } else if (fieldType == int.class) {
                        field.set(o, discriminatorValue);
                    } else {
                        throw new SerializerException("@" + Discriminator.class.getSimpleName()
                                + " annotation only valid for byte, short, int: field " + field.getName());
                    }
                }

                // A @DynamicLength field is serialized below as an ordinary integer. It must be a
                // byte, short or int, and no two may be adjacent. The next field must be a String
                // or an array, which is checked on the following iteration.
                DynamicLength dynamicLengthAnnotation = (DynamicLength) field.getAnnotation(DynamicLength.class);
                if (dynamicLengthAnnotation != null) {
                    if (pendingDynamicLengthField != null) {
                        throw new SerializerException("@" + DynamicLength.class.getSimpleName()
                                + " annotation may not be used on 2 consecutive fields: field " + field.getName());
                    }

                    if (fieldType != byte.class && fieldType != short.class && fieldType != int.class) {
                        throw new SerializerException("@" + DynamicLength.class.getSimpleName()
                                + " annotation only valid for byte, short, int: field " + field.getName());
                    }

                    pendingDynamicLengthField = field;
                } else {
                    if (pendingDynamicLengthField != null) {
                        if (fieldType != String.class && !fieldType.isArray()) {
                            throw new SerializerException("@" + DynamicLength.class.getSimpleName()
                                    + " annotation may only be on a field which precedes a String or Array field: field " + field.getName());
                        }
                    }
                }

                // Dispatch by type. The array and String writers consume the pending length field
                // and then clear it, so it applies only to the one field that follows it.
                if (fieldType.isPrimitive()) {
                    serializePrimitive(o, serializer, field);
                } else if (fieldType.isEnum()) {
                    serializeEnum(o, serializer, field);
                } else if (fieldType.isArray()) {
                    serializeArray(o, serializer, field, pendingDynamicLengthField);
                    pendingDynamicLengthField = null;
                } else if (fieldType == String.class) {
                    serializeString(o, serializer, field, pendingDynamicLengthField);
                    pendingDynamicLengthField = null;
                } else {
                    // TODO: flexible method of deciding how to serialize
                    // for now, just assume full non-null object
                    Object val = field.get(o);
                    // Any other field type is written inline as a nested @ProtocolEntity object.
                    // null has no encoding, so it is rejected.
                    if (val == null) {
                        throw new SerializerException("Null value: field " + field.getName());
                    }

                    // Passing the shared task list lets the nested object's byte-count and check
                    // tasks run before this object's own, which are added after the loop.
                    serialize(val, serializer, deferredTasks);
                }

            } catch (IllegalAccessException e) {
                // Reflection access failures become SerializerException. An unsupported charset
                // becomes a RuntimeException; ISO-8859-1 is a charset every standard JVM provides.
                throw new SerializerException("Error accessing field " + field.getName() + ": " + e, e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Error accessing field " + field.getName() + ": " + e, e);
            }
        }

        // The count is this object's full encoded size, including the count field itself. Example:
        // a short count, an int and a two-byte array give 2 + 4 + 2 = 8.
        if (byteCountField != null) {
            final int finalByteCount = serializer.getBytesWritten();

            final int bytesForByteCount = finalByteCount - initialByteCount;
            deferredTasks.add(createDeferredWriteByteCountTask(o, byteCountField, byteCountFieldOffset, bytesForByteCount));
        }

        deferredTasks.addAll(deferredRedundancyCheckTasks);
    }

    private DeferredTask createDeferredWriteByteCountTask(final Object o, final Field field, final int byteCountFieldOffset,
            final int bytesForByteCount) throws SerializerException {

        // Builds the task that patches the count. Range checks happen now, during the serialize
        // walk, so an overflow fails before any byte is patched: a byte count holds at most 127
        // and a short at most 32767. The task writes the count into the object's field and into
        // the buffer, through a fresh serializer limited to the field's width, so a multi-byte
        // count is encoded by the same factory as the rest of the message.
        Class fieldType = field.getType();

        if (bytesForByteCount < 0) {
            throw new SerializerException("ByteCount field " + field.getName() + " overflow: " + bytesForByteCount);
        }

        if (fieldType == int.class) {
            return new DeferredTask() {

                public void execute(byte[] bytes, int offset, int len) throws SerializerException {

                    try {
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + "Writing byteCount as int: " + bytesForByteCount);
                        }

                        // offset is the base passed to the public serialize. Adding the recorded
                        // position gives the absolute index of the four-byte placeholder.
                        Serializer byteCountSerializer = factory.createSerializer(bytes, offset + byteCountFieldOffset, 4);
                        field.set(o, bytesForByteCount);
                        byteCountSerializer.writeInt(bytesForByteCount);
                        byteCountSerializer.flush();
                    } catch (IllegalAccessException e) {
                        throw new SerializerException("Error accessing field " + field.getName() + ": " + e, e);
                    }
                }
            };
        } else if (fieldType == short.class) {

            if (bytesForByteCount > Short.MAX_VALUE) {
                throw new SerializerException("ByteCount field " + field.getName() + " overflow: " + bytesForByteCount);
            }
            final short bytesForByteCountCast = (short) bytesForByteCount;

            return new DeferredTask() {

                public void execute(byte[] bytes, int offset, int len) throws SerializerException {

                    try {
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + "Writing byteCount as short: " + bytesForByteCountCast);
                        }

                        Serializer byteCountSerializer = factory.createSerializer(bytes, offset + byteCountFieldOffset, 2);
                        field.set(o, bytesForByteCountCast);
                        byteCountSerializer.writeShort(bytesForByteCountCast);
                        byteCountSerializer.flush();
                    } catch (IllegalAccessException e) {
                        throw new SerializerException("Error accessing field " + field.getName() + ": " + e, e);
                    }
                }
            };
        } else if (fieldType == byte.class) {

            if (bytesForByteCount > Byte.MAX_VALUE) {
                throw new SerializerException("ByteCount field " + field.getName() + " overflow: " + bytesForByteCount);
            }
            final byte bytesForByteCountCast = (byte) bytesForByteCount;

            return new DeferredTask() {

                public void execute(byte[] bytes, int offset, int len) throws SerializerException {

                    try {
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + "Writing byteCount as byte: " + bytesForByteCountCast);
                        }

                        Serializer byteCountSerializer = factory.createSerializer(bytes, offset + byteCountFieldOffset, 1);
                        field.set(o, bytesForByteCountCast);
                        byteCountSerializer.writeByte(bytesForByteCountCast);
                        byteCountSerializer.flush();
                    } catch (IllegalAccessException e) {
                        throw new SerializerException("Error accessing field " + field.getName() + ": " + e, e);
                    }
                }
            };
        } else {
            throw new SerializerException("Unknown or unsupported byteCountField: " + fieldType);
        }
    }

    /**
     * Builds the task that computes a check over the bytes from startOffset up to endOffset and
     * stores it at redundancyCheckOffset, all relative to the base offset given at execute time.
     * The caller passes the field's position as both endOffset and redundancyCheckOffset. LRC and
     * CHECKSUM yield one byte and need a byte field; CRC16 yields a short and needs a short field.
     * Any other pairing throws now, during the walk.
     */
    private DeferredTask createDeferredWriteRedundancyCheckTask(final RedundancyCheck redundancyCheckAnnotation, final Object o,
            final Field field, final int startOffset, final int endOffset, final int redundancyCheckOffset) throws SerializerException {

        // A reversed range would give a negative length.
        if (startOffset > endOffset) {
            throw new IllegalArgumentException();
        }

        Class fieldType = field.getType();

        final int redundancyCheckLen = endOffset - startOffset;

        // Each case ends by returning a task or throwing, so no case falls through to the next
        // despite there being no break statements.
        switch (redundancyCheckAnnotation.algorithm()) {

        case LRC: {
            if (fieldType == byte.class) {
                return new DeferredTask() {

                    public void execute(byte[] bytes, int offset, int len) throws SerializerException {

                        try {
                            final byte lrc = LRC.calculateLRC(bytes, offset + startOffset, redundancyCheckLen);
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "Calculated LRC, offset=" + (offset + startOffset) + ", len=" + redundancyCheckLen
                                        + ", lrc=0x" + Bytes.toHexString(lrc));
                            }

                            // The computed value is stored in the object as well as in the buffer,
                            // so after serialize the field matches what was sent.
                            field.set(o, lrc);
                            bytes[offset + redundancyCheckOffset] = lrc;
                        } catch (IllegalAccessException e) {
                            throw new SerializerException("Error accessing field " + field.getName() + ": " + e, e);
                        }
                    }
                };
            } else {
                throw new SerializerException("@" + RedundancyCheck.class.getSimpleName() + ": algorithm "
                        + redundancyCheckAnnotation.algorithm() + " only supports fields of type byte: " + fieldType);
            }
        }

        case CHECKSUM: {
            if (fieldType == byte.class) {
                return new DeferredTask() {

                    public void execute(byte[] bytes, int offset, int len) throws SerializerException {

                        try {
                            final byte checksum = CheckSum.calculateCheckSum(bytes, offset + startOffset, redundancyCheckLen);
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "Calculated checksum, offset=" + (offset + startOffset) + ", len=" + redundancyCheckLen
                                        + ", checksum=0x" + Bytes.toHexString(checksum));
                            }

                            field.set(o, checksum);
                            bytes[offset + redundancyCheckOffset] = checksum;
                        } catch (IllegalAccessException e) {
                            throw new SerializerException("Error accessing field " + field.getName() + ": " + e, e);
                        }
                    }
                };
            } else {
                throw new SerializerException("@" + RedundancyCheck.class.getSimpleName() + ": algorithm "
                        + redundancyCheckAnnotation.algorithm() + " only supports fields of type byte: " + fieldType);
            }
        }

        case CRC16: {
            if (fieldType == short.class) {
                return new DeferredTask() {

                    public void execute(byte[] bytes, int offset, int len) throws SerializerException {

                        try {
                            final short crc16 = Crc16.calculateCrc(bytes, offset + startOffset, redundancyCheckLen);
                            if (logger.isTraceEnabled()) {
                                logger.trace(logPrefix + "Calculated crc16, offset=" + (offset + startOffset) + ", len=" + redundancyCheckLen
                                        + ", crc16=0x" + Bytes.toHexString(crc16));
                            }

                            // The field gets the short as returned, while the buffer gets the two
                            // bytes that Bytes.toBytes produces with false. The verifier compares
                            // against the same conversion, so writing and reading agree on byte
                            // order.
                            field.set(o, crc16); // TODO: do we get lsb or msb?  in either case, ambiguous -- must determine sign? 

                            // TODO: test round trip and make sure same crc!!                             
                            byte[] crc16_bytes = Bytes.toBytes(crc16, false);
                            bytes[offset + redundancyCheckOffset] = crc16_bytes[0];
                            bytes[offset + redundancyCheckOffset + 1] = crc16_bytes[1];
                        } catch (IllegalAccessException e) {
                            throw new SerializerException("Error accessing field " + field.getName() + ": " + e, e);
                        }
                    }
                };
            } else {
                throw new SerializerException("@" + RedundancyCheck.class.getSimpleName() + ": algorithm "
                        + redundancyCheckAnnotation.algorithm() + " only supports fields of type short: " + fieldType);
            }
        }
        default: {
            throw new SerializerException("@" + RedundancyCheck.class.getSimpleName() + ": Unknown or unsupported algorithm: "
                    + redundancyCheckAnnotation.algorithm());
        }
        }
    }

    /**
     * Counterpart of the write-task builder for reading. The task recomputes the check over the
     * received bytes before the check field and compares it with the byte or bytes received at the
     * check position, throwing SerializerException with both values on a mismatch. It does not
     * change the object, because the field already holds the received value from the normal read.
     */
    private DeferredTask createDeferredVerifyRedundancyCheckTask(final RedundancyCheck redundancyCheckAnnotation, final Object o,
            final Field field, final int startOffset, final int endOffset, final int redundancyCheckOffset) throws SerializerException {

        if (startOffset > endOffset) {
            throw new IllegalArgumentException();
        }

        Class fieldType = field.getType();

        final int redundancyCheckLen = endOffset - startOffset;

        switch (redundancyCheckAnnotation.algorithm()) {

        case LRC: {
            if (fieldType == byte.class) {
                return new DeferredTask() {

                    public void execute(byte[] bytes, int offset, int len) throws SerializerException {

                        final byte lrc = LRC.calculateLRC(bytes, offset + startOffset, redundancyCheckLen);
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + "Calculated LRC, offset=" + (offset + startOffset) + ", len=" + redundancyCheckLen + ", lrc=0x"
                                    + Bytes.toHexString(lrc));
                        }

                        if ((bytes[offset + redundancyCheckOffset]) != lrc) {
                            throw new SerializerException(redundancyCheckAnnotation.algorithm() + " failed: encoded: 0x"
                                    + Bytes.toHexString(bytes[offset + redundancyCheckOffset]) + ", calculated: 0x" + Bytes.toHexString(lrc));
                        }
                    }
                };
            } else {
                throw new SerializerException("@" + RedundancyCheck.class.getSimpleName() + ": algorithm "
                        + redundancyCheckAnnotation.algorithm() + " only supports fields of type byte: " + fieldType);
            }
        }

        case CHECKSUM: {
            if (fieldType == byte.class) {
                return new DeferredTask() {

                    public void execute(byte[] bytes, int offset, int len) throws SerializerException {

                        final byte checksum = CheckSum.calculateCheckSum(bytes, offset + startOffset, redundancyCheckLen);
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + "Calculated checksum, offset=" + (offset + startOffset) + ", len=" + redundancyCheckLen
                                    + ", checksum=0x" + Bytes.toHexString(checksum));
                        }

                        if ((bytes[offset + redundancyCheckOffset]) != checksum) {
                            throw new SerializerException(redundancyCheckAnnotation.algorithm() + " failed: encoded: 0x"
                                    + Bytes.toHexString(bytes[offset + redundancyCheckOffset]) + ", calculated: 0x" + Bytes.toHexString(checksum));
                        }
                    }
                };
            } else {
                throw new SerializerException("@" + RedundancyCheck.class.getSimpleName() + ": algorithm "
                        + redundancyCheckAnnotation.algorithm() + " only supports fields of type byte: " + fieldType);
            }
        }

        case CRC16: {
            if (fieldType == short.class) {
                return new DeferredTask() {

                    public void execute(byte[] bytes, int offset, int len) throws SerializerException {

                        final short crc16 = Crc16.calculateCrc(bytes, offset + startOffset, redundancyCheckLen);
                        if (logger.isTraceEnabled()) {
                            logger.trace(logPrefix + "Calculated crc16, offset=" + (offset + startOffset) + ", len=" + redundancyCheckLen
                                    + ", crc16=0x" + Bytes.toHexString(crc16));
                        }

                        byte[] crc16_bytes = Bytes.toBytes(crc16, false);

                        // Both bytes must match the same Bytes.toBytes conversion that was used
                        // when writing.
                        if ((bytes[offset + redundancyCheckOffset]) != crc16_bytes[0] || (bytes[offset + redundancyCheckOffset + 1]) != crc16_bytes[1]) {
                            throw new SerializerException(redundancyCheckAnnotation.algorithm() + " failed: encoded: 0x"
                                    + Bytes.toHexString(bytes[offset + redundancyCheckOffset]) + Bytes.toHexString(bytes[offset + redundancyCheckOffset + 1])
                                    + ", calculated: 0x" + Bytes.toHexString(crc16));
                        }
                    }
                };
            } else {
                throw new SerializerException("@" + RedundancyCheck.class.getSimpleName() + ": algorithm "
                        + redundancyCheckAnnotation.algorithm() + " only supports fields of type short: " + fieldType);
            }
        }
        default: {
            throw new SerializerException("@" + RedundancyCheck.class.getSimpleName() + ": Unknown or unsupported algorithm: "
                    + redundancyCheckAnnotation.algorithm());
        }
        }
    }

    /**
     * Writes one primitive with the serializer's matching method. char has no branch here and
     * throws.
     */
    private static void serializePrimitive(Object o, Serializer serializer, Field field)
            throws SerializerException, IllegalArgumentException, IllegalAccessException {

        Class fieldType = field.getType();

        if (fieldType == int.class) {
            int val = field.getInt(o);
            serializer.writeInt(val);
        } else if (fieldType == long.class) {
            long val = field.getLong(o);
            serializer.writeLong(val);
        } else if (fieldType == short.class) {
            short val = field.getShort(o);
            serializer.writeShort(val);
        } else if (fieldType == byte.class) {
            byte val = field.getByte(o);
            serializer.writeByte(val);
        } else if (fieldType == boolean.class) {
            boolean val = field.getBoolean(o);
            serializer.writeBoolean(val);
        } else if (fieldType == float.class) {
            float val = field.getFloat(o);
            serializer.writeFloat(val);
        } else if (fieldType == double.class) {
            double val = field.getDouble(o);
            serializer.writeDouble(val);
        } else {
            throw new SerializerException("Unknown or unsupported type for field " + field.getName() + ": " + fieldType);
        }
    }

    /**
     * Encodes the ordinal, not the name, in one byte, so reordering an enum's constants changes
     * the values on the wire. Ordinals 128 to 255 are written as negative bytes and read back
     * unsigned by deserializeEnum, so up to 256 constants round-trip. An ordinal of 256 or more is
     * rejected.
     */
    private static void serializeEnum(Object o, Serializer serializer, Field field)
            throws SerializerException, IllegalArgumentException, IllegalAccessException {

        final Class fieldType = field.getType();
        if (!fieldType.isEnum()) {
            throw new IllegalArgumentException("Expected enum: " + fieldType);
        }

        Object val = field.get(o);
        if (val == null) {
            throw new SerializerException("Cannot serialize null enum:" + field);
        }

        int intValue = ((Enum) val).ordinal();
        if (intValue > 255) {
            throw new SerializerException("Enum out of range for byte: " + o);
        }

        byte byteValue = (byte) intValue;
        serializer.writeByte(byteValue);
    }

    /**
     * Reads a byte, short or int field widened to int with sign extension, so a byte holding 200
     * reads back as -56. The readers reject that value as a negative length.
     */
    private static final int getIntOrSmaller(Object o, Field field)
            throws SerializerException, IllegalArgumentException, IllegalAccessException {

        Class lengthFieldType = field.getType();
        int result;
        if (lengthFieldType == byte.class) {
            result = field.getByte(o);
        } else if (lengthFieldType == short.class) {
            result = field.getShort(o);
        } else if (lengthFieldType == int.class) {
            result = field.getInt(o);
        } else {
            throw new IllegalArgumentException();
        }

        return result;
    }

    private static void serializeArray(Object o, Serializer serializer, Field field, @CheckForNull Field lengthField)
            throws SerializerException, IllegalArgumentException, IllegalAccessException {

        final Class fieldType = field.getType();
        final Class componentType = fieldType.getComponentType();

        final int declaredArrayLenMax = getMaxFromAnnotation(field); // field may be final/static
        final Object array = field.get(o);
        final int actualArrayLen = array == null ? 0 : Array.getLength(array);
        final int arrayLenToWrite;

        if (lengthField != null) {
            int lengthFieldLen = getIntOrSmaller(o, lengthField);

            if (lengthFieldLen > declaredArrayLenMax) {
                throw new SerializerException("Length field gives length (" + lengthFieldLen + ") longer than annotated array max ("
                        + declaredArrayLenMax + "): " + field.getName());
            }

            if (lengthFieldLen > actualArrayLen) {
                throw new SerializerException("Length field gives length (" + lengthFieldLen + ") longer than actual array (" + actualArrayLen + "): "
                        + field.getName());
            }

            arrayLenToWrite = lengthFieldLen;
        } else {
            arrayLenToWrite = declaredArrayLenMax;
        }

        if (componentType.isPrimitive()) {

            if (componentType == int.class) {
                for (int index = 0; index < arrayLenToWrite; index++) {
                    int val;
                    if (index < actualArrayLen) {
                        val = Array.getInt(array, index);
                    } else {
                        val = 0;
                    }

                    serializer.writeInt(val);
                }
            } else if (componentType == long.class) {
                for (int index = 0; index < arrayLenToWrite; index++) {
                    long val;
                    if (index < actualArrayLen) {
                        val = Array.getLong(array, index);
                    } else {
                        val = 0;
                    }

                    serializer.writeLong(val);
                }
            } else if (componentType == short.class) {
                for (int index = 0; index < arrayLenToWrite; index++) {
                    short val;
                    if (index < actualArrayLen) {
                        val = Array.getShort(array, index);
                    } else {
                        val = 0;
                    }

                    serializer.writeShort(val);
                }
            } else if (componentType == byte.class) {
                for (int index = 0; index < arrayLenToWrite; index++) {
                    byte val;
                    if (index < actualArrayLen) {
                        val = Array.getByte(array, index);
                    } else {
                        val = 0;
                    }

                    serializer.writeByte(val);
                }
            } else if (componentType == boolean.class) {
                for (int index = 0; index < arrayLenToWrite; index++) {
                    boolean val;
                    if (index < actualArrayLen) {
                        val = Array.getBoolean(array, index);
                    } else {
                        val = false;
                    }

                    serializer.writeBoolean(val);
                }
            } else if (componentType == float.class) {
                for (int index = 0; index < arrayLenToWrite; index++) {
                    float val;
                    if (index < actualArrayLen) {
                        val = Array.getFloat(array, index);
                    } else {
                        val = 0;
                    }

                    serializer.writeFloat(val);
                }
            } else if (componentType == double.class) {
                for (int index = 0; index < arrayLenToWrite; index++) {
                    double val;
                    if (index < actualArrayLen) {
                        val = Array.getDouble(array, index);
                    } else {
                        val = 0;
                    }

                    serializer.writeDouble(val);
                }
            } else {
                throw new SerializerException("Unknown or unsupported type for field " + field.getName() + ": " + componentType);
            }
        } else {
            throw new SerializerException("Unknown or unsupported type for field " + field.getName() + ": " + componentType);
        }
    }

    private static void serializeString(Object o, Serializer serializer, Field field, @CheckForNull Field lengthField)
            throws SerializerException, IllegalArgumentException, IllegalAccessException, UnsupportedEncodingException {

        final int declaredArrayLenMax = getMaxFromAnnotation(field); // field may be final/static
        final Object array = ((String) field.get(o)).getBytes(STRING_CHARSET);
        final int actualArrayLen = array == null ? 0 : Array.getLength(array);
        final int arrayLenToWrite;

        if (lengthField != null) {
            int lengthFieldLen = getIntOrSmaller(o, lengthField);

            if (lengthFieldLen > declaredArrayLenMax) {
                throw new SerializerException("Length field gives length (" + lengthFieldLen + ") longer than annotated array max ("
                        + declaredArrayLenMax + "): " + field.getName());
            }

            if (lengthFieldLen > actualArrayLen) {
                throw new SerializerException("Length field gives length (" + lengthFieldLen + ") longer than actual array (" + actualArrayLen + "): "
                        + field.getName());
            }

            arrayLenToWrite = lengthFieldLen;
        } else {
            arrayLenToWrite = declaredArrayLenMax;
        }

        for (int index = 0; index < arrayLenToWrite; index++) {
            byte val;
            if (index < actualArrayLen) {
                val = Array.getByte(array, index);
            } else {
                val = 0;
            }

            serializer.writeByte(val);
        }
    }

    /**
     * Implement metaprotocol <br>
     */
    void deserialize(Object o, Deserializer deserializer, List<DeferredTask> deferredTasks) throws SerializerException {

        // Reads fields in the same order and under the same annotation rules as serialize, so both
        // sides must agree on propOrder and @Size. Unlike writing, the byte count is checked right
        // after this object's fields are read. Redundancy checks go onto the shared list and run
        // only after the whole top-level read.
        Class clazz = o.getClass();

        // TODO: method to reduce duplication with serialize()  
        // throws SerializerException if missing
        Object protocolEntityAnnotation = clazz.getAnnotation(ProtocolEntity.class);
        if (protocolEntityAnnotation == null) {
            throw new SerializerException("Expected annotation: @" + ProtocolEntity.class.getSimpleName() + " for class " + clazz);
        }

        // optional
        DiscriminatorValue discriminatorValueAnnotation = (DiscriminatorValue) clazz.getAnnotation(DiscriminatorValue.class);

        Field byteCountField = null;
        // Bytes consumed before this object began. It serves both the byte-count comparison and
        // the start of each check range.
        final int initialByteCount = deserializer.getBytesRead();

        Field pendingDynamicLengthField = null;

        List<Field> sortedFields = getSortedFields(clazz);

        for (Field field : sortedFields) {

            if (field.getAnnotation(ProtocolTransient.class) != null) {
                continue;
            }

            // TODO: make accessible, or throw SerializerException
            // MAYBE TODO: skip static fields?

            ByteCount byteCountAnnotation = (ByteCount) field.getAnnotation(ByteCount.class);
            Class fieldType = field.getType();

            if (byteCountAnnotation != null) {

                if (byteCountField != null) {
                    throw new SerializerException("ByteCount annotation only valid once per class: field " + field.getName());
                }

                if (fieldType != byte.class && fieldType != short.class && fieldType != int.class) {
                    throw new SerializerException("ByteCount annotation only valid for byte, short, int: field " + field.getName());
                }

                byteCountField = field;
            }

            RedundancyCheck redundancyCheckAnnotation = (RedundancyCheck) field.getAnnotation(RedundancyCheck.class);
            if (redundancyCheckAnnotation != null) {

                if (fieldType != byte.class && fieldType != short.class && fieldType != int.class) {
                    throw new SerializerException("@" + RedundancyCheck.class.getSimpleName()
                            + " annotation only valid for byte, short, int: field " + field.getName());
                }

                // Same range rule as when writing: from the object's first byte up to the check
                // field's own position. The result is compared against the byte or bytes read at
                // that position.
                deferredTasks.add(createDeferredVerifyRedundancyCheckTask(redundancyCheckAnnotation, o, field, initialByteCount,
                        deserializer.getBytesRead(), deserializer.getBytesRead()));
            }

            Discriminator discriminatorAnnotation = (Discriminator) field.getAnnotation(Discriminator.class);
            if (discriminatorAnnotation != null) {

                // Only placement and the presence of @DiscriminatorValue are checked here. The
                // value itself is compared after the field has been read.
                if (field != sortedFields.get(0)) {
                    throw new SerializerException("@" + Discriminator.class.getSimpleName()
                            + " annotation may only be on first field of class.  Field: " + field.getName());
                }

                if (discriminatorValueAnnotation == null) {
                    throw new SerializerException("@" + Discriminator.class.getSimpleName() + " annotation requires @"
                            + DiscriminatorValue.class.getSimpleName() + " on class.  Field: " + field.getName());
                }
            }

            DynamicLength dynamicLengthAnnotation = (DynamicLength) field.getAnnotation(DynamicLength.class);
            if (dynamicLengthAnnotation != null) {
                if (pendingDynamicLengthField != null) {
                    throw new SerializerException("@" + DynamicLength.class.getSimpleName()
                            + " annotation may not be used on 2 consecutive fields: field " + field.getName());
                }

                if (fieldType != byte.class && fieldType != short.class && fieldType != int.class) {
                    throw new SerializerException("@" + DynamicLength.class.getSimpleName()
                            + " annotation only valid for byte, short, int: field " + field.getName());
                }

                pendingDynamicLengthField = field;
            } else {
                if (pendingDynamicLengthField != null) {
                    if (fieldType != String.class && !fieldType.isArray()) {
                        throw new SerializerException("@" + DynamicLength.class.getSimpleName()
                                + " annotation may only be on a field which precedes a String or Array field: field " + field.getName());
                    }
                }
            }

            try {
                if (fieldType.isPrimitive()) {
                    deserializePrimitive(o, deserializer, field);

                    // TODO: move into deserializePrimitive?
                    if (discriminatorAnnotation != null) {
                        // The discriminator read from the data must equal this class's
                        // @DiscriminatorValue; a mismatch means the bytes describe a different
                        // subtype.
                        final int discriminatorValue = discriminatorValueAnnotation.value();
                        if (fieldType == byte.class) {
                            if (field.getByte(o) != discriminatorValue) {
                                throw new SerializerException("Expected discriminator value " + discriminatorValue + " for field " + field.getName());
                            }
                        } else if (fieldType == short.class) {
                            if (field.getShort(o) != discriminatorValue) {
                                throw new SerializerException("Expected discriminator value " + discriminatorValue + " for field " + field.getName());
                            }
                        } else if (fieldType == int.class) {
                            if (field.getInt(o) != discriminatorValue) {
                                throw new SerializerException("Expected discriminator value " + discriminatorValue + " for field " + field.getName());
                            }
                        } else {
                            throw new SerializerException("@" + Discriminator.class.getSimpleName()
                                    + " annotation only valid for byte, short, int: field " + field.getName());
                        }
                    }
                } else if (fieldType.isEnum()) {
                    deserializeEnum(o, deserializer, field);
                } else if (fieldType.isArray()) {
                    deserializeArray(o, deserializer, field, pendingDynamicLengthField);
                    pendingDynamicLengthField = null;
                } else if (fieldType == String.class) {
                    deserializeString(o, deserializer, field, pendingDynamicLengthField);
                    pendingDynamicLengthField = null;
                } else {
                    // TODO: flexible method of deciding how to deserialize
                    // for now, just assume full non-null object
                    Inheritance inheritanceAnnotation = (Inheritance) fieldType.getAnnotation(Inheritance.class);
                    Object val = field.get(o);
                    if (val == null || inheritanceAnnotation != null) {

                        val = newInstance(o, deserializer, field);
                        field.set(o, val);
                    }

                    deserialize(val, deserializer, deferredTasks);
                }

            } catch (IllegalAccessException e) {
                throw new SerializerException("Error accessing field " + field.getName() + ": " + e, e);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException("Error accessing field " + field.getName() + ": " + e, e);
            }
        }

        // The count read into the field must equal the bytes this object actually consumed, from
        // its first byte through its last and including the count field. A byte or short count is
        // sign-extended, so a stored count above 127 or 32767 can never match.
        if (byteCountField != null) {
            try {
                final int finalByteCount = deserializer.getBytesRead();
                final int bytesForByteCount = finalByteCount - initialByteCount;
                final int readByteCount;

                Class byteCountFieldType = byteCountField.getType();

                if (byteCountFieldType == int.class) {
                    readByteCount = (byteCountField.getInt(o));
                } else if (byteCountFieldType == short.class) {
                    readByteCount = (byteCountField.getShort(o));
                } else if (byteCountFieldType == byte.class) {
                    readByteCount = (byteCountField.getByte(o));
                } else {
                    throw new SerializerException("ByteCount annotation only valid for byte, short, int: field " + byteCountField.getName());
                }

                if (readByteCount != bytesForByteCount) {
                    throw new SerializerException("ByteCount does not match for field " + byteCountField.getName() + " encoded: " + readByteCount
                            + " actual: " + bytesForByteCount);
                }
            } catch (IllegalAccessException e) {
                throw new SerializerException("Error accessing field " + byteCountField.getName() + ": " + e, e);
            }
        }
    }

    /**
     * Registered classes in registration order. classRegistry holds the same classes keyed for
     * lookup, and only register adds to either.
     */
    private final List<Class> orderedClasses = new ArrayList<>();

    private final Map<Class, RegisteredClassInfo> classRegistry = new HashMap<>();

    /**
     * Passed to both stream wrappers created at the end of the class.
     */
    private static final int MAX_MESSAGE_SIZE = 2048;

    public void register(@SuppressWarnings("rawtypes") Class[] classes) {

        register(classes, SerializationDirection.BOTH);
    }

    public void register(@SuppressWarnings("rawtypes") Class[] classes, SerializationDirection direction) {

        for (@SuppressWarnings("rawtypes")
        Class clazz : classes) {
            register(clazz, direction);
        }
    }

    public void register(@SuppressWarnings("rawtypes") Class clazz) {

        register(clazz, SerializationDirection.BOTH);
    }

    public void register(@SuppressWarnings("rawtypes") Class clazz, SerializationDirection serializationDirection) {

        if (clazz.isEnum()) {
            final ProtocolEnum protocolEnumAnnotation = (ProtocolEnum) clazz.getAnnotation(ProtocolEnum.class);
            if (protocolEnumAnnotation == null) {
                throw new IllegalArgumentException("Expected annotation: @" + ProtocolEnum.class.getSimpleName() + " for class " + clazz);
            }
        } else {
            final ProtocolEntity protocolEntityAnnotation = (ProtocolEntity) clazz.getAnnotation(ProtocolEntity.class);
            if (protocolEntityAnnotation == null) {
                throw new IllegalArgumentException("Expected annotation: @" + ProtocolEntity.class.getSimpleName() + " for class " + clazz);
            }
        }

        if (classRegistry.containsKey(clazz)) {
            throw new IllegalArgumentException("Duplicate class in registry: " + clazz);
        }

        classRegistry.put(clazz, new RegisteredClassInfo(clazz, serializationDirection));
        orderedClasses.add(clazz);
    }

    /**
     * Returns the internal list itself, not a copy, in registration order. The size calculations
     * iterate it.
     */
    public List<Class> getClassRegistryClasses() {

        return orderedClasses;
    }

    /**
     * Builds a new list of infos in registration order by looking each ordered class up in the
     * map.
     */
    public List<RegisteredClassInfo> getRegisteredClassInfoList() {

        List<RegisteredClassInfo> result = new ArrayList<>();
        for (@SuppressWarnings("rawtypes")
        Class clazz : orderedClasses) {
            result.add(classRegistry.get(clazz));
        }

        return result;
    }

    /**
     * Returns a copy of the map, so adding to the result does not add to the registry.
     */
    public Map<Class, RegisteredClassInfo> getClassRegistry() {

        return new HashMap<>(classRegistry);
    }

    @SuppressWarnings("unchecked")
    private Object newInstance(Object o, Deserializer deserializer, Field field) throws SerializerException {

        // Chooses and constructs the object to read into. For an @Inheritance field type it finds
        // the first @Discriminator field in that type's sorted fields and peeks a value of that
        // field's width at the current read position without consuming it. It then searches the
        // registry for a class that is assignable to the field type and whose @DiscriminatorValue
        // equals the peeked value. The registry is a HashMap, so if two qualifying classes share a
        // value, which one is chosen is not fixed.
        Class fieldType = field.getType();
        Class typeForNewInstance = null;

        // TODO: cache to allow compilation
        Inheritance inheritanceAnnotation = (Inheritance) fieldType.getAnnotation(Inheritance.class);
        if (inheritanceAnnotation != null) {

            // TODO: cache field to allow compilation
            Field discriminatorField = null;
            // The first @Discriminator in sorted order is used; serialize and deserialize both
            // require it to be the very first field.
            for (Field f : getSortedFields(fieldType)) {
                Discriminator discriminatorAnnotation = f.getAnnotation(Discriminator.class);
                if (discriminatorAnnotation != null) {
                    discriminatorField = f;
                    break;
                }
            }

            if (discriminatorField == null) {
                throw new SerializerException("No @" + Discriminator.class.getSimpleName() + " on any field in " + fieldType);
            }

            Class discriminatorFieldType = discriminatorField.getType();

            // get value from byte/short/int field
            int discriminatorValue;
            if (discriminatorFieldType == byte.class) {
                discriminatorValue = deserializer.peekByte();
            } else if (discriminatorFieldType == short.class) {
                discriminatorValue = deserializer.peekShort();
            } else if (discriminatorFieldType == int.class) {
                discriminatorValue = deserializer.peekInt();
            } else {
                throw new SerializerException(
                        "@" + Discriminator.class.getSimpleName() + " annotation only valid for byte, short, int: field " + discriminatorField.getName());
            }

            // TODO: cache to allow compilation
            for (@SuppressWarnings("rawtypes")
            Class candidateClass : classRegistry.keySet()) {

                // Candidates must be assignable to the declared field type, so the same
                // discriminator value can be reused in unrelated hierarchies without a clash.
                if (!fieldType.isAssignableFrom(candidateClass)) {
                    continue;
                }

                DiscriminatorValue candidateDiscriminatorValue = (DiscriminatorValue) candidateClass.getAnnotation(DiscriminatorValue.class);
                if (candidateDiscriminatorValue != null) {
                    if (candidateDiscriminatorValue.value() == discriminatorValue) {
                        typeForNewInstance = candidateClass;
                        break;
                    }
                }
            }

            if (typeForNewInstance == null) {
                throw new SerializerException(
                        "No matching subclass of " + fieldType + " with discriminator " + discriminatorValue + ". Was register() called with the class?");
            }
        } else {
            typeForNewInstance = fieldType;
        }

        try {
            // The chosen class needs a no-argument constructor. Any failure, such as an abstract
            // type or an inaccessible constructor, is wrapped as SerializerException.
            return typeForNewInstance.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new SerializerException("newInstance() failed for class " + typeForNewInstance + " for field " + field.getName() + ": " + e, e);
        }

    }

    /**
     * Reads one primitive. A static field is never assigned: the value read must equal its current
     * static value, so a static field acts as a constant that the data must match. Errors record
     * the reader's position in the exception. An end-of-data error is rethrown without the warning
     * that other failures log along with the object.
     */
    private static void deserializePrimitive(Object o, Deserializer deserializer, Field field)
            throws SerializerException, IllegalArgumentException, IllegalAccessException {

        try {
            Class fieldType = field.getType();

            if (fieldType == int.class) {
                int val = deserializer.readInt();

                if (isStatic(field)) {
                    checkStaticValue(field, val);
                } else {
                    field.set(o, val);
                }
            } else if (fieldType == long.class) {
                long val = deserializer.readLong();

                if (isStatic(field)) {
                    checkStaticValue(field, val);
                } else {
                    field.set(o, val);
                }

            } else if (fieldType == short.class) {
                short val = deserializer.readShort();

                if (isStatic(field)) {
                    checkStaticValue(field, val);
                } else {
                    field.set(o, val);
                }
            } else if (fieldType == byte.class) {
                byte val = deserializer.readByte();

                if (isStatic(field)) {
                    checkStaticValue(field, val);
                } else {
                    field.set(o, val);
                }
            } else if (fieldType == boolean.class) {
                boolean val = deserializer.readBoolean();

                if (isStatic(field)) {
                    checkStaticValue(field, val);
                } else {
                    field.set(o, val);
                }
            } else if (fieldType == float.class) {
                float val = deserializer.readFloat();

                if (isStatic(field)) {
                    checkStaticValue(field, val);
                } else {
                    field.set(o, val);
                }
            } else if (fieldType == double.class) {
                double val = deserializer.readDouble();

                if (isStatic(field)) {
                    checkStaticValue(field, val);
                } else {
                    field.set(o, val);
                }
            } else {
                throw new SerializerException("Unknown or unsupported type for field " + field.getName() + ": " + fieldType);
            }
        } catch (EOFSerializerException e) {
            try {
                e.setPos(deserializer.getBytesRead());
            } catch (Exception ex) {
                logger.error(ex, ex);
            }
            throw e;
        } catch (SerializerException e) {
            logger.warn("Offending object: " + o);
            try {
                e.setPos(deserializer.getBytesRead());
            } catch (Exception ex) {
                logger.error(ex, ex);
            }
            throw e;
        }
    }

    /**
     * Reads one byte as unsigned and uses it as an index into the enum's constants; a value equal
     * to or above the number of constants throws. Example: byte 0xFF reads as 255, not -1. Static
     * enum fields are rejected rather than compared.
     */
    private static void deserializeEnum(Object o, Deserializer deserializer, Field field)
            throws SerializerException, IllegalArgumentException, IllegalAccessException {

        try {
            final Class fieldType = field.getType();
            if (!fieldType.isEnum()) {
                throw new IllegalArgumentException("Expected enum: " + fieldType);
            }
            byte val = deserializer.readByte();
            int valAsInt = Bytes.unsignedByteToInt(val);

            if (valAsInt >= fieldType.getEnumConstants().length) {
                throw new SerializerException("Enum value out of range for type " + fieldType + ": " + valAsInt);
            }

            final Object valAsEnum = fieldType.getEnumConstants()[valAsInt];

            if (isStatic(field)) {
                throw new IllegalArgumentException("Enum not supported for static fields");
            } else {
                field.set(o, valAsEnum);
            }
        } catch (EOFSerializerException e) {
            try {
                e.setPos(deserializer.getBytesRead());
            } catch (Exception ex) {
                logger.error(ex, ex);
            }
            throw e;
        } catch (SerializerException e) {
            logger.warn("Offending object: " + o);
            try {
                e.setPos(deserializer.getBytesRead());
            } catch (Exception ex) {
                logger.error(ex, ex);
            }
            throw e;
        }
    }

    private static void deserializeArray(Object o, Deserializer deserializer, Field field, @CheckForNull Field lengthField)
            throws SerializerException, IllegalArgumentException, IllegalAccessException {

        final Class fieldType = field.getType();
        final Class componentType = fieldType.getComponentType();

        final int declaredArrayLenMax = getMaxFromAnnotation(field); // field may be final/static
        Object array = field.get(o);

        final int arrayLenToRead;

        if (lengthField != null) {
            int lengthFieldLen = getIntOrSmaller(o, lengthField);

            if (lengthFieldLen > declaredArrayLenMax) {
                throw new SerializerException("Length field gives length (" + lengthFieldLen + ") longer than annotated array max ("
                        + declaredArrayLenMax + "): " + o.getClass().getSimpleName() + "." + field.getName());
            }

            if (lengthFieldLen < 0) {
                throw new SerializerException(
                        "Length field gives length (" + lengthFieldLen + ") < 0: " + o.getClass().getSimpleName() + "." + field.getName());
            }

            arrayLenToRead = lengthFieldLen;
        } else {
            arrayLenToRead = declaredArrayLenMax;
        }

        if (arrayLenToRead < 0) {
            throw new SerializerException(
                    "arrayLenToRead < 0 for field " + o.getClass().getSimpleName() + "." + field.getName() + ": " + arrayLenToRead);
        }

        if (array != null) {
            int actualArrayLen = Array.getLength(array);
            if (actualArrayLen < arrayLenToRead) {
                // will re-allocate
                array = null;
            }
        }

        if (array == null) {
            // recreate the array
            array = Array.newInstance(componentType, arrayLenToRead);
            field.set(o, array);
        }

        if (componentType.isPrimitive()) {
            if (componentType == int.class) {
                for (int index = 0; index < arrayLenToRead; index++) {
                    Array.set(array, index, deserializer.readInt());
                }
            } else if (componentType == long.class) {
                for (int index = 0; index < arrayLenToRead; index++) {
                    Array.set(array, index, deserializer.readLong());
                }
            } else if (componentType == short.class) {
                for (int index = 0; index < arrayLenToRead; index++) {
                    Array.set(array, index, deserializer.readShort());
                }
            } else if (componentType == byte.class) {
                for (int index = 0; index < arrayLenToRead; index++) {

                    Array.set(array, index, deserializer.readByte());
                }
            } else if (componentType == boolean.class) {
                for (int index = 0; index < arrayLenToRead; index++) {
                    Array.set(array, index, deserializer.readBoolean());
                }
            } else if (componentType == float.class) {
                for (int index = 0; index < arrayLenToRead; index++) {
                    Array.set(array, index, deserializer.readFloat());
                }
            } else if (componentType == double.class) {
                for (int index = 0; index < arrayLenToRead; index++) {
                    Array.set(array, index, deserializer.readDouble());
                }
            } else {
                throw new SerializerException(
                        "Unknown or unsupported type for field " + o.getClass().getSimpleName() + "." + field.getName() + ": " + componentType);
            }
        } else {
            throw new SerializerException(
                    "Unknown or unsupported type for field " + o.getClass().getSimpleName() + "." + field.getName() + ": " + componentType);
        }
    }

    /**
     * Reads exactly the chosen number of bytes and decodes them as ISO-8859-1, so zero padding is
     * kept. Example: the four bytes 41 42 00 00 become "AB" followed by two NUL characters, not
     * just "AB".
     */
    private static void deserializeString(Object o, Deserializer deserializer, Field field, @CheckForNull Field lengthField)
            throws SerializerException, IllegalArgumentException, IllegalAccessException, UnsupportedEncodingException {

        final int declaredArrayLenMax = getMaxFromAnnotation(field); // field may be final/static
        final int arrayLenToRead;

        if (lengthField != null) {
            int lengthFieldLen = getIntOrSmaller(o, lengthField);

            if (lengthFieldLen > declaredArrayLenMax) {
                throw new SerializerException("Length field gives length (" + lengthFieldLen + ") longer than annotated array max ("
                        + declaredArrayLenMax + "): " + field.getName());
            }

            if (lengthFieldLen < 0) {
                throw new SerializerException("Length field gives length (" + lengthFieldLen + ") < 0: " + field.getName());
            }

            arrayLenToRead = lengthFieldLen;
        } else {
            arrayLenToRead = declaredArrayLenMax;
        }

        byte[] array = new byte[arrayLenToRead];
        for (int index = 0; index < arrayLenToRead; index++) {
            array[index] = deserializer.readByte();
        }

        field.set(o, new String(array, STRING_CHARSET));
    }

    public int maxSerializedSize(@SuppressWarnings("rawtypes") Class clazz, @CheckForNull Set<Class> excludeClasses) throws SerializerException {

        int result = 0;

        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix + "Calculating maxSerializedSize: " + clazz.getSimpleName());
        }

        // throws SerializerException if missing
        final Object protocolEntityAnnotation = clazz.getAnnotation(ProtocolEntity.class);
        if (protocolEntityAnnotation == null) {
            throw new SerializerException("Expected annotation: @" + ProtocolEntity.class.getSimpleName() + " for class " + clazz);
        }

        final List<Field> sortedFields = getSortedFields(clazz);

        for (java.lang.reflect.Field field : sortedFields) {

            if (field.getAnnotation(ProtocolTransient.class) != null) {
                continue;
            }

            Class fieldType = field.getType();

            if (excludeClasses != null && excludeClasses.contains(fieldType)) {
                continue;
            }

            if (fieldType.isPrimitive()) {
                result += maxSerializedSizePrimitive(field.getType());
            } else if (fieldType.isArray()) {
                result += maxSerializedSizeArray(field, excludeClasses);
            } else if (fieldType == String.class) {
                result += maxSerializedSizeString(field);
            } else if (fieldType.isEnum()) {
                result += BYTES_PER_ENUM;
            } else {
                // see deserialization equivalent
                final Inheritance inheritanceAnnotation = (Inheritance) fieldType.getAnnotation(Inheritance.class);
                if (inheritanceAnnotation == null) {
                    result += maxSerializedSize(fieldType, excludeClasses);
                } else {
                    // TODO: precache on init and/or field?
                    // all registered classes which are assignable and have discriminators
                    List<Class> subClassFieldTypes = new ArrayList<>();
                    for (@SuppressWarnings("rawtypes")
                    Class subClass : getClassRegistryClasses()) {
                        if (!(fieldType.isAssignableFrom(subClass))) {
                            continue;
                        }

                        final DiscriminatorValue discriminatorValueAnnotation = (DiscriminatorValue) subClass.getAnnotation(DiscriminatorValue.class);
                        if (discriminatorValueAnnotation != null) {
                            subClassFieldTypes.add(subClass);
                        }
                    }

                    // Stays zero when no registered subclass qualifies, so such a field adds
                    // nothing to the total.
                    int subClassMaxMax = 0;
                    for (@SuppressWarnings("rawtypes")
                    Class subClass : subClassFieldTypes) {

                        // Excluded subclasses are skipped as candidates, so they cannot raise the
                        // maximum.
                        if (excludeClasses != null && excludeClasses.contains(subClass)) {
                            continue;
                        }

                        int subClassMax = maxSerializedSize(subClass, excludeClasses);
                        if (subClassMax > subClassMaxMax) {
                            subClassMaxMax = subClassMax;
                        }
                    }

                    result += subClassMaxMax;
                }
            }
        }

        return result;
    }

    /**
     * Byte widths used by the maximum calculation; boolean counts as one byte. char has no entry
     * and throws.
     */
    private static int maxSerializedSizePrimitive(Class fieldType) throws SerializerException {

        if (fieldType == int.class) {
            return 4;
        } else if (fieldType == long.class) {
            return 8;
        } else if (fieldType == short.class) {
            return 2;
        } else if (fieldType == byte.class) {
            return 1;
        } else if (fieldType == boolean.class) {
            return 1;
        } else if (fieldType == float.class) {
            return 4;
        } else if (fieldType == double.class) {
            return 8;
        } else {
            throw new SerializerException("Unknown or unsupported field type: " + fieldType);
        }
    }

    private int maxSerializedSizeArray(Field field, @CheckForNull Set<Class> excludeClasses) throws SerializerException {

        Class fieldType = field.getType();
        Class componentType = fieldType.getComponentType();
        final int declaredArrayLenMax = getMaxFromAnnotation(field);

        if (componentType.isPrimitive()) {
            return declaredArrayLenMax * maxSerializedSizePrimitive(componentType);
        } else if (componentType.isEnum()) {
            return declaredArrayLenMax * BYTES_PER_ENUM;
        } else {
            return declaredArrayLenMax * maxSerializedSize(componentType, excludeClasses);
        }
    }

    private static int maxSerializedSizeString(Field field) throws SerializerException {

        final int declaredArrayLenMax = getMaxFromAnnotation(field);
        return declaredArrayLenMax;
    }

    private static int getMaxFromAnnotation(Field field) throws SerializerException {

        Object sizeAnnotation = field.getAnnotation(Size.class);
        if (sizeAnnotation == null) {
            throw new SerializerException("Expected " + Size.class + " annotation for field " + field.getName() + " of class " + field.getDeclaringClass());
        }

        Size size = (Size) sizeAnnotation;
        return size.max();
    }

    public int minSerializedSize(@SuppressWarnings("rawtypes") Class clazz, @CheckForNull Set<Class> excludeClasses) throws SerializerException {

        int result = 0;

        if (logger.isTraceEnabled()) {
            logger.trace(logPrefix + "Calculating minSerializedSize: " + clazz.getSimpleName());
        }

        // throws SerializerException if missing
        final Object protocolEntityAnnotation = clazz.getAnnotation(ProtocolEntity.class);
        if (protocolEntityAnnotation == null) {
            throw new SerializerException("Expected annotation: @" + ProtocolEntity.class.getSimpleName() + " for class " + clazz);
        }

        final List<Field> sortedFields = getSortedFields(clazz);

        for (java.lang.reflect.Field field : sortedFields) {

            if (field.getAnnotation(ProtocolTransient.class) != null) {
                continue;
            }

            Class fieldType = field.getType();

            if (excludeClasses != null && excludeClasses.contains(fieldType)) {
                continue;
            }

            if (fieldType.isPrimitive()) {
                result += minSerializedSizePrimitive(field.getType());
            } else if (fieldType.isArray()) {
                result += minSerializedSizeArray(field, excludeClasses);
            } else if (fieldType == String.class) {
                result += minSerializedSizeString(field);
            } else if (fieldType.isEnum()) {
                result += BYTES_PER_ENUM;
            } else {
                // see deserialization equivalent
                final Inheritance inheritanceAnnotation = (Inheritance) fieldType.getAnnotation(Inheritance.class);
                if (inheritanceAnnotation == null) {
                    result += minSerializedSize(fieldType, excludeClasses);
                } else {
                    // TODO: precache on init and/or field?
                    // all registered classes which are assignable and have discriminators
                    List<Class> subClassFieldTypes = new ArrayList<>();
                    for (@SuppressWarnings("rawtypes")
                    Class subClass : getClassRegistryClasses()) {
                        if (!(fieldType.isAssignableFrom(subClass))) {
                            continue;
                        }

                        final DiscriminatorValue discriminatorValueAnnotation = (DiscriminatorValue) subClass.getAnnotation(DiscriminatorValue.class);
                        if (discriminatorValueAnnotation != null) {
                            subClassFieldTypes.add(subClass);
                        }
                    }

                    // Starts at Integer.MAX_VALUE so that the first qualifying subclass always
                    // replaces it.
                    int subClassMinMin = Integer.MAX_VALUE;
                    for (@SuppressWarnings("rawtypes")
                    Class subClass : subClassFieldTypes) {

                        if (excludeClasses != null && excludeClasses.contains(subClass)) {
                            continue;
                        }

                        int subClassMin = minSerializedSize(subClass, excludeClasses);
                        if (subClassMin < subClassMinMin) {
                            subClassMinMin = subClassMin;
                        }
                    }

                    result += subClassMinMin;
                }
            }
        }

        return result;
    }

    /**
     * Same widths as maxSerializedSizePrimitive, because each primitive has one fixed encoded
     * size.
     */
    private static int minSerializedSizePrimitive(Class fieldType) throws SerializerException {

        if (fieldType == int.class) {
            return 4;
        } else if (fieldType == long.class) {
            return 8;
        } else if (fieldType == short.class) {
            return 2;
        } else if (fieldType == byte.class) {
            return 1;
        } else if (fieldType == boolean.class) {
            return 1;
        } else if (fieldType == float.class) {
            return 4;
        } else if (fieldType == double.class) {
            return 8;
        } else {
            throw new SerializerException("Unknown or unsupported field type: " + fieldType);
        }
    }

    private int minSerializedSizeArray(Field field, @CheckForNull Set<Class> excludeClasses) throws SerializerException {

        Class fieldType = field.getType();
        Class componentType = fieldType.getComponentType();
        final int declaredArrayLenMax = getMaxFromAnnotation(field);

        if (componentType.isPrimitive()) {
            return declaredArrayLenMax * minSerializedSizePrimitive(componentType);
        } else if (componentType.isEnum()) {
            return declaredArrayLenMax * BYTES_PER_ENUM;
        } else {
            return declaredArrayLenMax * minSerializedSize(componentType, excludeClasses);
        }
    }

    private static int minSerializedSizeString(Field field) throws SerializerException {

        final int declaredArrayLenMin = getMinFromAnnotation(field);
        return declaredArrayLenMin;
    }

    private static int getMinFromAnnotation(Field field) throws SerializerException {

        Object sizeAnnotation = field.getAnnotation(Size.class);
        if (sizeAnnotation == null) {
            throw new SerializerException("Expected " + Size.class + " annotation for field " + field.getName() + " of class " + field.getDeclaringClass());
        }

        Size size = (Size) sizeAnnotation;
        return size.min();
    }

    private static final boolean IGNORE_FIELDS_NOT_IN_PROPORDER = true;

    /**
     * Tests the STATIC bit of the field's modifiers. deserializePrimitive and deserializeEnum use
     * it to avoid assigning static fields.
     */
    @SuppressWarnings("unused")
    private static final boolean isStatic(Field f) {

        return (f.getModifiers() & Modifier.STATIC) != 0;
    }

    // TODO: eliminate reflection, so can only use it for allocation
    @SuppressWarnings({ "boxing", "unused" })
    private static final void checkStaticValue(Field field, Object val) throws SerializerException, IllegalArgumentException, IllegalAccessException {

        // field.get(null) reads the static value. Boxed equals requires the value read and the
        // constant to have the same wrapper type as well as value; for example, Integer 5 equals
        // Integer 5.
        Object staticValue = field.get(null);

        if (!val.equals(staticValue)) {
            throw new SerializerException("Expected constant value for field " + field.getName() + ": " + staticValue + ": was: " + val);
        }
    }

    /**
     * Each call creates a new wrapper bound to this protocol, MAX_MESSAGE_SIZE and the same log
     * prefix.
     */
    public ProtocolOutputStream createProtocolOutputStream(OutputStream os) {

        return new ProtocolOutputStreamImpl(os, this, MAX_MESSAGE_SIZE, logPrefix);
    }

    /**
     * Each call creates a new wrapper that receives packetClass along with this protocol,
     * MAX_MESSAGE_SIZE and the log prefix.
     */
    public ProtocolInputStream createProtocolInputStream(InputStream is, @SuppressWarnings("rawtypes") Class packetClass) {

        return new ProtocolInputStreamImpl(is, this, packetClass, MAX_MESSAGE_SIZE, logPrefix);
    }

    /**
     * An action run after the field walk with the buffer, base offset and length of the top-level
     * call. Positions captured during the walk are relative to that base offset.
     */
    private interface DeferredTask {

        void execute(byte[] bytes, int offset, int len) throws SerializerException;
    }
}
