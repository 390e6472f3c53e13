/*
 * Carries one localization output as a FlatBuffers table of 23 fields: a time, a position,
 * building and floor ids, accuracy, heading, velocity, several state codes, real and target
 * coordinates, a vector of doubles, its count and a geofence name. getRootAsLocalizationResult
 * binds an accessor to a finished buffer. Each getter finds its slot through the vtable and falls
 * back to zero or null, and each mutate method overwrites a stored scalar in place. A writer runs
 * startLocalizationResult, the add calls and endLocalizationResult, or createLocalizationResult in
 * one step, and then finishLocalizationResultBuffer writes the root offset that the reader starts
 * from.
 */
package com.velsanix.navigation.Result;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class LocalizationResult extends Table {
  public static LocalizationResult getRootAsLocalizationResult(ByteBuffer _bb) { return getRootAsLocalizationResult(_bb, new LocalizationResult()); }
  /**
   * Switches the caller's buffer to little-endian and adds the root offset stored at the current
   * position to that position. For example, position 0 holding 12 places the table at 12.
   */
  public static LocalizationResult getRootAsLocalizationResult(ByteBuffer _bb, LocalizationResult obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { bb_pos = _i; bb = _bb; }
  /**
   * Rebinds this instance and returns it, so one accessor can be reused across buffers or tables
   * without allocating.
   */
  public LocalizationResult __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * A vtable slot sits at 4 + 2 × field index, so Time (index 0, the index addTime writes) is at 4
   * and GeofenceName (index 22) is at 48. When __offset returns 0 the field was never written, and
   * the getter returns the default 0.
   */
  public long Time() { int o = __offset(4); return o != 0 ? bb.getLong(o + bb_pos) : 0; }
  /**
   * Overwrites the stored bytes in place and returns false when the field is absent. By default
   * the builder skips a value equal to its default, so a Time built as 0 has no storage and cannot
   * be set later.
   */
  public boolean mutateTime(long Time) { int o = __offset(4); if (o != 0) { bb.putLong(o + bb_pos, Time); return true; } else { return false; } }
  /**
   * Doubles are read as 8 bytes at the slot. X was added early in createLocalizationResult, so it
   * needs no padding.
   */
  public double X() { int o = __offset(6); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public boolean mutateX(double X) { int o = __offset(6); if (o != 0) { bb.putDouble(o + bb_pos, X); return true; } else { return false; } }
  public double Y() { int o = __offset(8); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public boolean mutateY(double Y) { int o = __offset(8); if (o != 0) { bb.putDouble(o + bb_pos, Y); return true; } else { return false; } }
  public float Z() { int o = __offset(10); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public boolean mutateZ(float Z) { int o = __offset(10); if (o != 0) { bb.putFloat(o + bb_pos, Z); return true; } else { return false; } }
  public int BuildingId() { int o = __offset(12); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean mutateBuildingId(int BuildingId) { int o = __offset(12); if (o != 0) { bb.putInt(o + bb_pos, BuildingId); return true; } else { return false; } }
  public int FloorId() { int o = __offset(14); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean mutateFloorId(int FloorId) { int o = __offset(14); if (o != 0) { bb.putInt(o + bb_pos, FloorId); return true; } else { return false; } }
  public int Accuracy() { int o = __offset(16); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean mutateAccuracy(int Accuracy) { int o = __offset(16); if (o != 0) { bb.putInt(o + bb_pos, Accuracy); return true; } else { return false; } }
  public float Heading() { int o = __offset(18); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public boolean mutateHeading(float Heading) { int o = __offset(18); if (o != 0) { bb.putFloat(o + bb_pos, Heading); return true; } else { return false; } }
  public float Velocity() { int o = __offset(20); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public boolean mutateVelocity(float Velocity) { int o = __offset(20); if (o != 0) { bb.putFloat(o + bb_pos, Velocity); return true; } else { return false; } }
  public int Weight() { int o = __offset(22); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean mutateWeight(int Weight) { int o = __offset(22); if (o != 0) { bb.putInt(o + bb_pos, Weight); return true; } else { return false; } }
  public int ErrorCode() { int o = __offset(24); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean mutateErrorCode(int ErrorCode) { int o = __offset(24); if (o != 0) { bb.putInt(o + bb_pos, ErrorCode); return true; } else { return false; } }
  public int EnvironmentState() { int o = __offset(26); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean mutateEnvironmentState(int EnvironmentState) { int o = __offset(26); if (o != 0) { bb.putInt(o + bb_pos, EnvironmentState); return true; } else { return false; } }
  public int Source() { int o = __offset(28); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean mutateSource(int Source) { int o = __offset(28); if (o != 0) { bb.putInt(o + bb_pos, Source); return true; } else { return false; } }
  public double RealX() { int o = __offset(30); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public boolean mutateRealX(double RealX) { int o = __offset(30); if (o != 0) { bb.putDouble(o + bb_pos, RealX); return true; } else { return false; } }
  public double RealY() { int o = __offset(32); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public boolean mutateRealY(double RealY) { int o = __offset(32); if (o != 0) { bb.putDouble(o + bb_pos, RealY); return true; } else { return false; } }
  public double TargetX() { int o = __offset(34); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public boolean mutateTargetX(double TargetX) { int o = __offset(34); if (o != 0) { bb.putDouble(o + bb_pos, TargetX); return true; } else { return false; } }
  public double TargetY() { int o = __offset(36); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public boolean mutateTargetY(double TargetY) { int o = __offset(36); if (o != 0) { bb.putDouble(o + bb_pos, TargetY); return true; } else { return false; } }
  public int LocationState() { int o = __offset(38); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean mutateLocationState(int LocationState) { int o = __offset(38); if (o != 0) { bb.putInt(o + bb_pos, LocationState); return true; } else { return false; } }
  public int TriggerState() { int o = __offset(40); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean mutateTriggerState(int TriggerState) { int o = __offset(40); if (o != 0) { bb.putInt(o + bb_pos, TriggerState); return true; } else { return false; } }
  public double LastBleUpateTimeStamp() { int o = __offset(42); return o != 0 ? bb.getDouble(o + bb_pos) : 0.0; }
  public boolean mutateLastBleUpateTimeStamp(double LastBleUpateTimeStamp) { int o = __offset(42); if (o != 0) { bb.putDouble(o + bb_pos, LastBleUpateTimeStamp); return true; } else { return false; } }
  /**
   * __vector follows the stored offset to the first element, and element j sits j × 8 bytes past
   * it, so j = 2 is read at start + 16. When the vector is absent the getter returns 0.0.
   */
  public double AuxPointArray(int j) { int o = __offset(44); return o != 0 ? bb.getDouble(__vector(o) + j * 8) : 0.0; }
  /**
   * Returns the length stored with the vector itself. This is a separate field from
   * AuxPointArrayCount, and nothing in this class keeps the two equal.
   */
  public int AuxPointArrayLength() { int o = __offset(44); return o != 0 ? __vector_len(o) : 0; }
  /**
   * Returns a view over the vector's raw bytes with element size 8, or null when the field is
   * absent.
   */
  public ByteBuffer AuxPointArrayAsByteBuffer() { return __vector_as_bytebuffer(44, 8); }
  /**
   * Writes element j in place, using the same j × 8 addressing as the getter. It returns false
   * only when the whole vector is absent.
   */
  public boolean mutateAuxPointArray(int j, double AuxPointArray) { int o = __offset(44); if (o != 0) { bb.putDouble(__vector(o) + j * 8, AuxPointArray); return true; } else { return false; } }
  /**
   * Reads the int in slot 21 at vtable offset 46. It is written by addAuxPointArrayCount,
   * independently of the vector.
   */
  public int AuxPointArrayCount() { int o = __offset(46); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public boolean mutateAuxPointArrayCount(int AuxPointArrayCount) { int o = __offset(46); if (o != 0) { bb.putInt(o + bb_pos, AuxPointArrayCount); return true; } else { return false; } }
  /**
   * Decodes the UTF-8 string in slot 22 and returns null when no name was stored.
   */
  public String GeofenceName() { int o = __offset(48); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer GeofenceNameAsByteBuffer() { return __vector_as_bytebuffer(48, 1); }

  /**
   * The vector and string offsets must be built on this builder before this call, because nesting
   * them inside an open object throws. The 8-byte doubles and the long go in first, followed by
   * the 4-byte offsets, ints and floats, so the wide values stay aligned without extra padding.
   */
  public static int createLocalizationResult(FlatBufferBuilder builder,
      long Time,
      double X,
      double Y,
      float Z,
      int BuildingId,
      int FloorId,
      int Accuracy,
      float Heading,
      float Velocity,
      int Weight,
      int ErrorCode,
      int EnvironmentState,
      int Source,
      double RealX,
      double RealY,
      double TargetX,
      double TargetY,
      int LocationState,
      int TriggerState,
      double LastBleUpateTimeStamp,
      int AuxPointArrayOffset,
      int AuxPointArrayCount,
      int GeofenceNameOffset) {
    builder.startObject(23);
    LocalizationResult.addLastBleUpateTimeStamp(builder, LastBleUpateTimeStamp);
    LocalizationResult.addTargetY(builder, TargetY);
    LocalizationResult.addTargetX(builder, TargetX);
    LocalizationResult.addRealY(builder, RealY);
    LocalizationResult.addRealX(builder, RealX);
    LocalizationResult.addY(builder, Y);
    LocalizationResult.addX(builder, X);
    LocalizationResult.addTime(builder, Time);
    LocalizationResult.addGeofenceName(builder, GeofenceNameOffset);
    LocalizationResult.addAuxPointArrayCount(builder, AuxPointArrayCount);
    LocalizationResult.addAuxPointArray(builder, AuxPointArrayOffset);
    LocalizationResult.addTriggerState(builder, TriggerState);
    LocalizationResult.addLocationState(builder, LocationState);
    LocalizationResult.addSource(builder, Source);
    LocalizationResult.addEnvironmentState(builder, EnvironmentState);
    LocalizationResult.addErrorCode(builder, ErrorCode);
    LocalizationResult.addWeight(builder, Weight);
    LocalizationResult.addVelocity(builder, Velocity);
    LocalizationResult.addHeading(builder, Heading);
    LocalizationResult.addAccuracy(builder, Accuracy);
    LocalizationResult.addFloorId(builder, FloorId);
    LocalizationResult.addBuildingId(builder, BuildingId);
    LocalizationResult.addZ(builder, Z);
    return LocalizationResult.endLocalizationResult(builder);
  }

  /**
   * Opens a table with 23 slots. Until endLocalizationResult, only add calls may follow; no string
   * or vector may be built in between.
   */
  public static void startLocalizationResult(FlatBufferBuilder builder) { builder.startObject(23); }
  /**
   * Writes field index 0, which the Time getter finds at vtable offset 4. A value equal to the
   * default 0 is left out unless the builder forces defaults, and the reader returns 0 in both
   * cases.
   */
  public static void addTime(FlatBufferBuilder builder, long Time) { builder.addLong(0, Time, 0); }
  public static void addX(FlatBufferBuilder builder, double X) { builder.addDouble(1, X, 0.0); }
  public static void addY(FlatBufferBuilder builder, double Y) { builder.addDouble(2, Y, 0.0); }
  public static void addZ(FlatBufferBuilder builder, float Z) { builder.addFloat(3, Z, 0.0); }
  public static void addBuildingId(FlatBufferBuilder builder, int BuildingId) { builder.addInt(4, BuildingId, 0); }
  public static void addFloorId(FlatBufferBuilder builder, int FloorId) { builder.addInt(5, FloorId, 0); }
  public static void addAccuracy(FlatBufferBuilder builder, int Accuracy) { builder.addInt(6, Accuracy, 0); }
  public static void addHeading(FlatBufferBuilder builder, float Heading) { builder.addFloat(7, Heading, 0.0); }
  public static void addVelocity(FlatBufferBuilder builder, float Velocity) { builder.addFloat(8, Velocity, 0.0); }
  public static void addWeight(FlatBufferBuilder builder, int Weight) { builder.addInt(9, Weight, 0); }
  public static void addErrorCode(FlatBufferBuilder builder, int ErrorCode) { builder.addInt(10, ErrorCode, 0); }
  public static void addEnvironmentState(FlatBufferBuilder builder, int EnvironmentState) { builder.addInt(11, EnvironmentState, 0); }
  public static void addSource(FlatBufferBuilder builder, int Source) { builder.addInt(12, Source, 0); }
  public static void addRealX(FlatBufferBuilder builder, double RealX) { builder.addDouble(13, RealX, 0.0); }
  public static void addRealY(FlatBufferBuilder builder, double RealY) { builder.addDouble(14, RealY, 0.0); }
  public static void addTargetX(FlatBufferBuilder builder, double TargetX) { builder.addDouble(15, TargetX, 0.0); }
  public static void addTargetY(FlatBufferBuilder builder, double TargetY) { builder.addDouble(16, TargetY, 0.0); }
  public static void addLocationState(FlatBufferBuilder builder, int LocationState) { builder.addInt(17, LocationState, 0); }
  public static void addTriggerState(FlatBufferBuilder builder, int TriggerState) { builder.addInt(18, TriggerState, 0); }
  public static void addLastBleUpateTimeStamp(FlatBufferBuilder builder, double LastBleUpateTimeStamp) { builder.addDouble(19, LastBleUpateTimeStamp, 0.0); }
  /**
   * The offset must point to a vector built by createAuxPointArrayVector, or by
   * startAuxPointArrayVector followed by endVector. An offset of 0 equals the default and leaves
   * the field absent.
   */
  public static void addAuxPointArray(FlatBufferBuilder builder, int AuxPointArrayOffset) { builder.addOffset(20, AuxPointArrayOffset, 0); }
  /**
   * Starts a vector of 8-byte elements aligned to 8 and adds the doubles from last to first,
   * because the builder grows from the back of its buffer; element 0 therefore ends up first. An
   * empty array gives an empty vector, not an absent field.
   */
  public static int createAuxPointArrayVector(FlatBufferBuilder builder, double[] data) { builder.startVector(8, data.length, 8); for (int i = data.length - 1; i >= 0; i--) builder.addDouble(data[i]); return builder.endVector(); }
  /**
   * Only opens the vector. The caller must then add numElems doubles in reverse order and call
   * builder.endVector to get the offset.
   */
  public static void startAuxPointArrayVector(FlatBufferBuilder builder, int numElems) { builder.startVector(8, numElems, 8); }
  public static void addAuxPointArrayCount(FlatBufferBuilder builder, int AuxPointArrayCount) { builder.addInt(21, AuxPointArrayCount, 0); }
  public static void addGeofenceName(FlatBufferBuilder builder, int GeofenceNameOffset) { builder.addOffset(22, GeofenceNameOffset, 0); }
  /**
   * Closes the open table and returns its offset, which can be stored as a field of another table
   * or passed as the root to finishLocalizationResultBuffer.
   */
  public static int endLocalizationResult(FlatBufferBuilder builder) {
    int o = builder.endObject();
    return o;
  }
  /**
   * Writes the root offset that getRootAsLocalizationResult later reads at the buffer's position.
   * The offset must come from endLocalizationResult on this same builder.
   */
  public static void finishLocalizationResultBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
};
