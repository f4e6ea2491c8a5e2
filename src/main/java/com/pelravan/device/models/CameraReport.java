/*
 * Records one camera's capabilities from a camera2 CameraCharacteristics so Gson can serialize
 * them under the snake_case keys. Nothing is filled until inspect runs. Each inspect call replaces
 * every collected value, because each helper either clears or reassigns its own field, and inspect
 * clears the three lists whose helpers only append. The helpers treat a null key value as "not
 * supported" rather than failing. The three size lists each fetch the stream configuration map
 * separately. Getters hand back the internal objects, so a caller's changes show up in the report.
 */
package com.pelravan.device.models;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CameraReport {
    private static final String TAG = "CameraReport";

    /**
     * Raw camera2 AE mode constants as ints, not names.
     */
    @SerializedName("exposure_modes")
    private final List<Integer> mExposureModes = new ArrayList<>();
    @SerializedName("target_fps_ranges")
    private final List<IntRange> mTargetFpsRanges = new ArrayList<>();
    @SerializedName("focus_modes")
    private final List<Integer> mFocusModes = new ArrayList<>();
    @SerializedName("stabilization_mode")
    private final List<StabilizationMode> mStabilizationModes = new ArrayList<>();
    @SerializedName("white_balance_modes")
    private final List<Integer> mWhiteBalanceModes = new ArrayList<>();
    @SerializedName("camera_id")
    private String mCameraId;
    /**
     * Stays null when the key is missing or the range is 0..0.
     */
    @SerializedName("compensation_range")
    private IntRange mCompensationRange = null;
    /**
     * Holds the Rational's text form, for example "1/3". It is null when the step is missing or
     * NaN.
     */
    @SerializedName("compensation_step")
    private String mCompensationStep = null;
    @SerializedName("supported_level")
    private HardwareSupportLevel mHardwareSupportLevel;
    @SerializedName("facing")
    private CameraFacing mFacing;
    /**
     * These three lists are null until the first inspect, then replaced with a new list on every
     * call.
     */
    @SerializedName("jpeg_photo_sizes")
    private ArrayList<CameraSize> mJpegPhotoSizes;
    @SerializedName("video_sizes")
    private ArrayList<CameraSize> mVideoSizes;
    @SerializedName("preview_sizes")
    private ArrayList<CameraSize> mPreviewSizes;
    /**
     * Both lock flags stay false below API 23, where the keys are not queried.
     */
    @SerializedName("ae_lock_available")
    private boolean mAELockAvailable;
    @SerializedName("awb_lock_available")
    private boolean mAWBLockAvailable;
    @SerializedName("raw_capture_available")
    private boolean mRawCaptureAvailable;
    @SerializedName("burst_capture_available")
    private boolean mBurstCaptureAvailable;

    /**
     * Capability names in device order. Constants not matched in inspectRawCapture appear as their
     * decimal value.
     */
    public ArrayList<String> getAvailableCapabilities() {
        return mAvailableCapabilities;
    }

    /**
     * Null below API 28, and until inspect has run.
     */
    @SerializedName("physical_camera_ids")
    private Set<String> physicalCameraIds = null;

    /**
     * Catches IllegalArgumentException from the key lookup, logs it and returns null. Callers then
     * leave their size list empty.
     */
    private StreamConfigurationMap getStreamConfigurationMap(CameraCharacteristics cc) {

        try {
            return cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Cannot get StreamConfigurationMap", e);
        }
        return null;
    }

    /**
     * Although it is declared after its getter, this initializer still runs at construction, so
     * the list is never null.
     */
    @SerializedName("available_capabilities")
    private final ArrayList<String> mAvailableCapabilities = new ArrayList<>();

    public String getCameraId() {
        return mCameraId;
    }

    public IntRange getCompensationRange() {
        return mCompensationRange;
    }

    public String getCompensationStep() {
        return mCompensationStep;
    }

    public List<Integer> getExposureModes() {
        return mExposureModes;
    }

    public CameraFacing getFacing() {
        return mFacing;
    }

    public List<Integer> getFocusModes() {
        return mFocusModes;
    }

    public HardwareSupportLevel getHardwareSupportLevel() {
        return mHardwareSupportLevel;
    }
 
    /**
     * Can be null; see inspectPhysicalCameraIds.
     */
    public Set<String> getPhysicalCameraIds() {
        return physicalCameraIds;
    }

    /**
     * Null before inspect, and empty if the stream configuration map was unavailable.
     */
    public List<CameraSize> getPreviewSizes() {
        return mPreviewSizes;
    }


    public List<StabilizationMode> getStabilizationModes() {
        return mStabilizationModes;
    }

    public List<CameraSize> getSupportedPhotoSizes() {
        return mJpegPhotoSizes;
    }

    public List<IntRange> getTargetFpsRanges() {
        return mTargetFpsRanges;
    }

    public List<Integer> getWhiteBalanceModes() {
        return mWhiteBalanceModes;
    }

    public List<CameraSize> getVideoSizes() {
        return mVideoSizes;
    }

    /**
     * synchronized, so two inspect calls on the same report cannot interleave their clears and
     * appends. The helpers do not depend on each other's results, because each reads only its own
     * keys.
     */
    public synchronized void inspect(String cameraId, CameraCharacteristics cc) {

        // These three are cleared here because inspectAutoExposure, inspectAutoFocus and
        // inspectWhiteBalance only append. Without the clear, a second inspect would duplicate
        // entries.
        mExposureModes.clear();
        mFocusModes.clear();
        mWhiteBalanceModes.clear();


        mCameraId = cameraId;
        inspectHardwareSupportLevel(cc);
        inspectFacing(cc);
        inspectPhysicalCameraIds(cc);

        inspectAutoExposure(cc);
        inspectAECompensationRange(cc);
        inspectAECompensationStep(cc);
        inspectAETargetFpsRanges(cc);
        inspectAutoFocus(cc);

        inspectStabilizationModes(cc);

        inspectWhiteBalance(cc);

        inspectRawCapture(cc);


        inspectPhotoSizes(cc);

        inspectPreviewSizes(cc);

        inspectVideoSizes(cc);
    }

    private void inspectAECompensationRange(CameraCharacteristics cc) {
        // Reset first, so a camera without the key does not keep the previous camera's range.
        mCompensationRange = null;
        Range<Integer> range = cc.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE);
        if (range != null) {
            // A 0..0 range is recorded as null. A range such as -12..12 is kept.
            if (range.getLower() == 0 && range.getUpper() == 0) {
                // exposure compensation is not available
            } else {
                mCompensationRange = new IntRange(range);
            }
        }
    }
    private void inspectAECompensationStep(CameraCharacteristics cc) {
        mCompensationStep = null;
        Rational step = cc.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        // A NaN step is treated as absent, the same as a missing key.
        if (step != null && !step.isNaN()) {
            mCompensationStep = step.toString();
        }
    }


    private void inspectWhiteBalance(CameraCharacteristics cc) {
        int[] modes = cc.get(CameraCharacteristics.CONTROL_AWB_AVAILABLE_MODES);
        if (modes != null) {
            for (int i : modes) {
                mWhiteBalanceModes.add(i);
            }
        }

        // The lock key is only read on API 23 and above. A null there also gives false.
        Boolean locked = null;
        if (Build.VERSION.SDK_INT >= 23) {
            locked = cc.get(CameraCharacteristics.CONTROL_AWB_LOCK_AVAILABLE);
        }
        mAWBLockAvailable = locked != null ? locked : false;
    }

    private void inspectFacing(CameraCharacteristics cc) {

        // The key may be null, which maps to UNKNOWN like an unmatched value does.
        Integer i = cc.get(CameraCharacteristics.LENS_FACING);
        if (i == null) {
            mFacing = CameraFacing.UNKNOWN;
        } else {
            switch (i) {
                case CameraCharacteristics.LENS_FACING_FRONT:
                    mFacing = CameraFacing.FRONT;
                    break;
                case CameraCharacteristics.LENS_FACING_BACK:
                    mFacing = CameraFacing.BACK;
                    break;
                case CameraCharacteristics.LENS_FACING_EXTERNAL:
                    mFacing = CameraFacing.EXTERNAL;
                    break;
                default:
                    mFacing = CameraFacing.UNKNOWN;
                    break;
            }
        }
    }


    private void inspectHardwareSupportLevel(CameraCharacteristics cc) {
        mHardwareSupportLevel = HardwareSupportLevel.fromIntValue(cc.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL));
    }

    private void inspectPhotoSizes(CameraCharacteristics cc) {
        // A fresh list each time, so sizes from an earlier camera never carry over. It stays empty
        // if the map is null.
        mJpegPhotoSizes = new ArrayList<>();
        StreamConfigurationMap m = getStreamConfigurationMap(cc);
        if (m == null) {
            return;
        }

        int format = ImageFormat.JPEG;

        Size[] sizes = m.getOutputSizes(format);
        if (sizes != null && sizes.length != 0) {
            for (Size currentSize : sizes) {
                mJpegPhotoSizes.add(new CameraSize(currentSize));
            }
        }

    }

    private void inspectPhysicalCameraIds(CameraCharacteristics cc) {

        if (Build.VERSION.SDK_INT >= 28) {
            // getPhysicalCameraIds exists only from API 28. Older devices record null rather than
            // an empty set.
            physicalCameraIds = cc.getPhysicalCameraIds();
        } else {
            physicalCameraIds = null;
        }
    }

    private void inspectPreviewSizes(CameraCharacteristics cc) {
        mPreviewSizes = new ArrayList<>();
        StreamConfigurationMap m = getStreamConfigurationMap(cc);
        if (m == null) {
            return;
        }

        // Sizes the camera can send to a SurfaceTexture are recorded as the preview sizes.
        Size[] sizes = m.getOutputSizes(SurfaceTexture.class);
        if (sizes != null && sizes.length != 0) {
            for (Size currentSize : sizes) {
                mPreviewSizes.add(new CameraSize(currentSize));
            }
        }

    }

    private void inspectRawCapture(CameraCharacteristics cc) {
        // The list and both flags are reset here, because inspect does not clear them.
        mAvailableCapabilities.clear();
        mRawCaptureAvailable = false;
        mBurstCaptureAvailable = false;

        int[] caps = cc.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (caps != null) {
            for (int i : caps) {
                // RAW and BURST_CAPTURE set their boolean flags as well as adding their name
                // below.
                if (i == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_RAW) {
                    mRawCaptureAvailable = true;
                }
                if (i == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BURST_CAPTURE) {
                    mBurstCaptureAvailable = true;
                }
                // The case labels are compile-time int constants copied into the code, so this
                // switch also runs on API levels older than some of the constants.
                switch (i) {
                    case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE:
                        mAvailableCapabilities.add("BACKWARD_COMPATIBLE");
                        break;
                    case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BURST_CAPTURE:
                        mAvailableCapabilities.add("BURST_CAPTURE");
                        break;
                    case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_CONSTRAINED_HIGH_SPEED_VIDEO:
                        mAvailableCapabilities.add("CONSTRAINED_HIGH_SPEED_VIDEO");
                        break;
                    case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT:
                        mAvailableCapabilities.add("DEPTH_OUTPUT");
                        break;
                    case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA:
                        mAvailableCapabilities.add("LOGICAL_MULTI_CAMERA");
                        break;
                    case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING:
                        mAvailableCapabilities.add("MANUAL_POST_PROCESSING");
                        break;
                    case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR:
                        mAvailableCapabilities.add("MANUAL_SENSOR");
                        break;
                    case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MONOCHROME:
                        mAvailableCapabilities.add("MONOCHROME");
                        break;
                    case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MOTION_TRACKING:
                        mAvailableCapabilities.add("MOTION_TRACKING");
                        break;
                    case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_PRIVATE_REPROCESSING:
                        mAvailableCapabilities.add("PRIVATE_REPROCESSING");
                        break;
                    case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_RAW:
                        mAvailableCapabilities.add("RAW");
                        break;
                    case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_READ_SENSOR_SETTINGS:
                        mAvailableCapabilities.add("READ_SENSOR_SETTINGS");
                        break;
                    case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_SECURE_IMAGE_DATA:
                        mAvailableCapabilities.add("SECURE_IMAGE_DATA");
                        break;
                    case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_YUV_REPROCESSING:
                        mAvailableCapabilities.add("YUV_REPROCESSING");
                        break;

                    // A value with no case here, say 99, is stored as "99", so unknown
                    // capabilities are still reported.
                    default:
                        mAvailableCapabilities.add(String.valueOf(i));
                }
            }
        }
    }

    private void inspectStabilizationModes(CameraCharacteristics cc) {
        // Only modes that are ON are kept, optical first and then video. Optical [OFF, ON] with
        // video [OFF] gives [Optical].
        mStabilizationModes.clear();

        int[] modes = cc.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION);

        if (modes != null) {
            for (int m : modes) {
                if (m == CameraCharacteristics.LENS_OPTICAL_STABILIZATION_MODE_ON) {
                    mStabilizationModes.add(StabilizationMode.Optical);
                }
            }
        }

        modes = cc.get(CameraCharacteristics.CONTROL_AVAILABLE_VIDEO_STABILIZATION_MODES);
        if (modes != null) {
            for (int m : modes) {
                if (m == CameraCharacteristics.CONTROL_VIDEO_STABILIZATION_MODE_ON) {
                    mStabilizationModes.add(StabilizationMode.Video);
                }
            }
        }
    }

    private void inspectVideoSizes(CameraCharacteristics cc) {
        // Sizes the camera can send to a MediaRecorder are recorded as the video sizes.
        mVideoSizes = new ArrayList<>();
        StreamConfigurationMap m = getStreamConfigurationMap(cc);
        if (m == null) {
            return;
        }

        Size[] sizes = m.getOutputSizes(MediaRecorder.class);
        if (sizes != null && sizes.length != 0) {
            for (Size currentSize : sizes) {
                mVideoSizes.add(new CameraSize(currentSize));
            }
        }

    }

    public boolean isAELockAvailable() {
        return mAELockAvailable;
    }

    public boolean isAWBLockAvailable() {
        return mAWBLockAvailable;
    }



    public boolean isBurstCaptureAvailable() {
        return mBurstCaptureAvailable;
    }

    public boolean isRawCaptureAvailable() {
        return mRawCaptureAvailable;
    }

    private void inspectAETargetFpsRanges(CameraCharacteristics cc) {
        // Cleared here, so inspect does not have to reset this list.
        mTargetFpsRanges.clear();

        Range<Integer>[] ranges = cc.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (ranges == null || ranges.length == 0) {
            // target fps ranges are not available
        } else {
            for (Range<Integer> r : ranges) {
                // Each range is copied into an IntRange from its bounds, for example [15, 30].
                mTargetFpsRanges.add(new IntRange(r.getLower(), r.getUpper()));
            }
        }
    }

    private void inspectAutoExposure(CameraCharacteristics cc) {
        // Appends without clearing; relies on inspect clearing the list first.
        int[] modes = cc.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES);
        if (modes != null) {
            for (int i : modes) {
                mExposureModes.add(i);
            }
        }

        Boolean locked = null;
        if (Build.VERSION.SDK_INT >= 23) {
            locked = cc.get(CameraCharacteristics.CONTROL_AE_LOCK_AVAILABLE);
        }
        mAELockAvailable = locked != null ? locked : false;
    }

    private void inspectAutoFocus(CameraCharacteristics cc) {
        int[] modes = cc.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES);
        // A null or empty array leaves the list empty.
        if (modes != null && modes.length != 0) {
            for (int i : modes) {
                mFocusModes.add(i);
            }
        }
    }
}
