/*
 * Reads and writes a FlatBuffers table of three floats, x, y and z, held in field slots 0, 1 and
 * 2. Readers wrap a buffer with getRootAsVector3 and then call the getters. Writers either call
 * createVector3 in one step, or call startVector3, the add methods and endVector3 in that order on
 * the same builder.
 */
package com.velsanix.navigation.Sensors;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Vector3 extends Table {
  public static Vector3 getRootAsVector3(ByteBuffer _bb) { return getRootAsVector3(_bb, new Vector3()); }
  /**
   * Switches the caller's buffer to little-endian, reads the root offset stored at the buffer's
   * position, and adds that position to find where the table starts.
   */
  public static Vector3 getRootAsVector3(ByteBuffer _bb, Vector3 obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__init(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public Vector3 __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; return this; }

  /**
   * Vtable entry 4 is slot 0. An offset of 0 means the field was never written, so the default
   * 0.0f is returned.
   */
  public float x() { int o = __offset(4); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float y() { int o = __offset(6); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float z() { int o = __offset(8); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }

  public static int createVector3(FlatBufferBuilder builder,
      float x,
      float y,
      float z) {
    builder.startObject(3);
    Vector3.addZ(builder, z);
    Vector3.addY(builder, y);
    Vector3.addX(builder, x);
    return Vector3.endVector3(builder);
  }

  public static void startVector3(FlatBufferBuilder builder) { builder.startObject(3); }
  public static void addX(FlatBufferBuilder builder, float x) { builder.addFloat(0, x, 0.0); }
  public static void addY(FlatBufferBuilder builder, float y) { builder.addFloat(1, y, 0.0); }
  public static void addZ(FlatBufferBuilder builder, float z) { builder.addFloat(2, z, 0.0); }
  public static int endVector3(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
}
