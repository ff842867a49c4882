/*
 * Tunes an android.hardware.Camera.Parameters object in place for preview: frame-rate range, scene
 * mode, focus mode, flash mode, focus and metering areas, exposure compensation, video
 * stabilization and color effect. Each apply method reads what the device reports as supported,
 * chooses a value, and writes it only when a choice exists; several also skip the write when the
 * current value already matches. Mode choices go through firstSupported, which walks a candidate
 * list in order and yields null when nothing matches, so the device keeps its current setting.
 * Changes stay in the Parameters object until the caller passes it back to the camera with
 * Camera.setParameters.
 */
package com.pridalia.dps.mobile.sdk;

import android.annotation.TargetApi;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import com.journeyapps.barcodescanner.camera.CameraSettings;

import app.bridge.StringLookup;
import app.bridge.StringDecryptor;

/**
 * A set of methods that work with {@link Camera.Parameters}.
 */
public final class CameraParameterUtils {

    public static final Pattern PATTERN = Pattern.compile("");

    /**
     * Applies FPS range to camera parameters.
     *
     * @param parameters the parameters to apply FPS range
     * @param minFPS     minimum fps range
     * @param maxFPS     maximum fps range
     */
    public static void applyPreviewFpsRange(Camera.Parameters parameters, int minFPS, int maxFPS) {
        // Each supported range is a two-element array of minimum and maximum preview rates in
        // frames per second multiplied by 1000, which is why the bounds below are scaled by 1000
        // before comparing.
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();

        // A null or empty list means nothing can be chosen, so the parameters are left as they
        // are.
        if (ranges == null || ranges.isEmpty()) {
            return;
        }

        int[] fpsRangeToSet = null;
        // Keeps the first range, in the order the device lists them, whose whole span lies inside
        // minFPS..maxFPS; a wider range that merely overlaps is rejected.
        for (int[] candidate : ranges) {
            int[] range;
            int low;
            int high;
            int stage;
            if (Integer.parseInt("") != 0) {
                stage = 6;
                range = null;
                low = 1;
            } else {
                range = candidate;
                low = range[0];
                stage = 2;
            }
            if (stage != 0) {
                high = range[1];
            } else {
                high = low;
                low = 1;
            }
            // Example with minFPS 10 and maxFPS 20: {15000, 20000} passes because 15000 >= 10000
            // and 20000 <= 20000, while {7000, 30000} fails on both ends.
            if (low >= minFPS * 1000 && high <= maxFPS * 1000) {
                fpsRangeToSet = range;
                break;
            }
        }
        // No range fits inside the requested bounds, so the current range is kept.
        if (fpsRangeToSet == null) {
            return;
        }

        int[] currentFpsRange = null;
        int[] buffer = new int[2];
        if (Integer.parseInt("") == 0) {
            // getPreviewFpsRange fills the two-slot buffer with the current minimum and maximum,
            // in the same scaled units.
            parameters.getPreviewFpsRange(buffer);
            currentFpsRange = buffer;
        }

        // Arrays.equals compares slot by slot, so the setter runs only when the chosen range
        // differs from the current one.
        if (!Arrays.equals(currentFpsRange, fpsRangeToSet)) {
            parameters.setPreviewFpsRange(fpsRangeToSet[0], fpsRangeToSet[1]);
        }
    }

    /**
     * Applies scene mode to camera parameters.
     *
     * @param parameters the parameters to apply scene mode
     */
    public static void applySceneMode(Camera.Parameters parameters) {
        String number = "";
        int flag = Integer.parseInt("");
        int seed = 1;
        int currentSeed;
        int currentDivisor;
        int currentKey;
        if (flag != 0) {
            currentSeed = 1;
            currentDivisor = 1;
            currentKey = 5;
        } else {
            currentSeed = StringLookup.seed();
            currentKey = 85;
            currentDivisor = currentSeed;
        }
        int counter = 4;
        // Returns early when the current scene mode already equals the value from
        // StringLookup.decode, so no write happens in that case.
        if (StringLookup.decode(currentKey, currentSeed * 4 % currentDivisor == 0 ? "" : StringDecryptor.decode("", 97)).equals(parameters.getSceneMode())) {
            return;
        }
        int desiredSeed;
        int desiredDivisor;
        int desiredKey;
        if (Integer.parseInt("") != 0) {
            desiredSeed = 1;
            desiredDivisor = 1;
            desiredKey = 1;
        } else {
            desiredSeed = StringLookup.seed();
            desiredDivisor = desiredSeed;
            desiredKey = 4;
        }
        String desiredMode = StringLookup.decode(desiredKey, desiredSeed * 3 % desiredDivisor == 0 ? "" : StringDecryptor.decode("", 64));
        int listFlag = Integer.parseInt("");
        int index = 0;
        String[] fallbackModes = null;
        int stage;
        String pending;
        int length;
        List<String> supportedSceneModes;
        if (listFlag != 0) {
            stage = 7;
            pending = "";
            length = 0;
            supportedSceneModes = null;
        } else {
            // The supported list may be null; firstSupported then returns null and the scene mode
            // is not changed.
            supportedSceneModes = parameters.getSupportedSceneModes();
            length = 1;
            pending = "";
            stage = 4;
        }
        String[] candidates;
        if (stage != 0) {
            // A one-slot candidate array, filled below, is what firstSupported actually checks
            // against the supported list.
            fallbackModes = new String[length];
            candidates = fallbackModes;
        } else {
            candidates = null;
            number = pending;
        }
        int fallbackKey;
        if (Integer.parseInt(number) != 0) {
            counter = 10;
            fallbackKey = 1;
            index = 1;
        } else {
            fallbackKey = 4;
        }
        int divisor;
        int factor;
        if (counter != 0) {
            seed = StringLookup.seed();
            divisor = seed;
            factor = 5;
        } else {
            factor = 1;
            divisor = 1;
        }
        fallbackModes[index] = StringLookup.decode(fallbackKey,
                seed * factor % divisor != 0 ? StringDecryptor.decode("", 5) : "");
        // firstSupported ignores desiredMode and tries only the candidates, so the single fallback
        // value decides the outcome; if the device lacks it, sceneMode is null and the parameters
        // stay unchanged.
        String sceneMode = firstSupported(desiredMode, supportedSceneModes, candidates);
        if (sceneMode != null) {
            parameters.setSceneMode(sceneMode);
        }
    }

    /**
     * Sets default FPS (10 to 20) on camera parameters.
     *
     * @param parameters the parameters to apply the default FPS
     */
    public static void applyDefaultPreviewFps(Camera.Parameters parameters) {
        // Delegates with bounds 10 and 20, meaning the first supported range inside 10000..20000
        // in the scaled units; a device listing only {15000, 30000} gets no change.
        applyPreviewFpsRange(parameters, 10, 20);
    }

    /**
     * Applies focus mode on camera parameters.
     *
     * @param parameters        the parameters to apply focus mode
     * @param focusMode         focus mode
     * @param safeAutoModeHints whether to use the default focus mode choice and skip the final fallback
     */
    public static void applyFocusMode(Camera.Parameters parameters,
                                      CameraSettings.FocusMode focusMode,
                                      boolean safeAutoModeHints) {
        // Fetched once and reused by every branch below, including the final fallback; a null list
        // makes each firstSupported call return null, so nothing is written.
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        int fallbackSeed = 1;
        String selectedFocusMode;

        // Explicit CONTINUOUS, INFINITY or MACRO requests are honoured only when safeAutoModeHints
        // is false; AUTO, or any request with safe hints on, goes to the default branch further
        // down.
        if (!safeAutoModeHints && focusMode != CameraSettings.FocusMode.AUTO) {
            if (focusMode == CameraSettings.FocusMode.CONTINUOUS) {
                int seed;
                int divisor;
                int key;
                if (Integer.parseInt("") != 0) {
                    seed = 1;
                    divisor = 1;
                    key = 1;
                } else {
                    seed = StringLookup.seed();
                    divisor = seed;
                    key = 3;
                }
                String desiredMode = StringLookup.decode(key,
                        seed * 5 % divisor == 0 ? "" : StringDecryptor.decode("", 3));
                int firstCheck = StringLookup.seed();
                String firstFallback = StringLookup.decode(1325, firstCheck * 4 % firstCheck == 0 ? "" : StringLookup.decode(23, ""));
                int secondCheck = StringLookup.seed();
                String secondFallback = StringLookup.decode(135,
                        secondCheck * 4 % secondCheck != 0 ? StringDecryptor.decode("", 117) : "");
                int thirdCheck = StringLookup.seed();
                // Candidates are tried in the order written: firstFallback, then secondFallback,
                // then the third decoded value; desiredMode is not consulted by firstSupported.
                selectedFocusMode = firstSupported(desiredMode,
                        supportedFocusModes,
                        firstFallback,
                        secondFallback,
                        StringLookup.decode(130, thirdCheck * 3 % thirdCheck != 0 ? StringDecryptor.decode("", 118) : ""));
            } else {
                int macroKey = 4;
                if (focusMode == CameraSettings.FocusMode.INFINITY) {
                    int seed;
                    int divisor;
                    int key;
                    if (Integer.parseInt("") != 0) {
                        seed = 1;
                        divisor = 1;
                        key = 1;
                    } else {
                        seed = StringLookup.seed();
                        key = -10;
                        divisor = seed;
                    }
                    String desiredMode = StringLookup.decode(key,
                            seed * 4 % divisor != 0 ? StringLookup.decode(69, "") : "");
                    int firstCheck = StringLookup.seed();
                    // INFINITY has a single candidate; if the device lacks it the selection is
                    // null and the closing fallback runs.
                    selectedFocusMode = firstSupported(desiredMode,
                            supportedFocusModes,
                            StringLookup.decode(2303, firstCheck * 4 % firstCheck == 0 ? "" : StringDecryptor.decode("", 111)));
                } else if (focusMode == CameraSettings.FocusMode.MACRO) {
                    int seed;
                    int divisor;
                    if (Integer.parseInt("") != 0) {
                        seed = 1;
                        divisor = 1;
                        macroKey = 1;
                    } else {
                        seed = StringLookup.seed();
                        divisor = seed;
                    }
                    String desiredMode = StringLookup.decode(macroKey,
                            seed * 5 % divisor == 0 ? "" : StringDecryptor.decode("", 77));
                    int firstCheck = StringLookup.seed();
                    // MACRO likewise tries one candidate before the closing fallback.
                    selectedFocusMode = firstSupported(desiredMode,
                            supportedFocusModes,
                            StringLookup.decode(6, firstCheck * 3 % firstCheck == 0 ? "" : StringLookup.decode(82, "")));
                } else {
                    // Any other focus mode picks nothing here; since this branch is reached only
                    // with safeAutoModeHints false, the fallback below runs for it.
                    selectedFocusMode = null;
                }
            }
        } else {
            int seed;
            int divisor;
            int key;
            if (Integer.parseInt("") != 0) {
                seed = 1;
                divisor = 1;
                key = 1;
            } else {
                seed = StringLookup.seed();
                key = 129;
                divisor = seed;
            }
            String desiredMode = StringLookup.decode(key, seed * 5 % divisor != 0 ? StringLookup.decode(53, "") : "");
            int firstCheck = StringLookup.seed();
            // The default choice has one candidate. With safe hints on, a miss leaves the focus
            // mode untouched because the fallback below is skipped; with AUTO and safe hints off,
            // a miss still reaches the fallback.
            selectedFocusMode = firstSupported(desiredMode,
                    supportedFocusModes,
                    StringLookup.decode(6, firstCheck * 2 % firstCheck == 0 ? "" : StringLookup.decode(74, "")));
        }

        //退至首个相机是支持的聚焦模式
        if ((!safeAutoModeHints) && (selectedFocusMode == null)) {
            int key;
            if (Integer.parseInt("") != 0) {
                key = 3;
            } else {
                fallbackSeed = StringLookup.seed();
                key = -35;
            }
            String desiredMode = StringLookup.decode(key, fallbackSeed * 3 % fallbackSeed != 0 ? StringDecryptor.decode("", 10) : "");
            int firstCheck = StringLookup.seed();
            String firstFallback = StringLookup.decode(3,
                    firstCheck * 4 % firstCheck != 0 ? StringDecryptor.decode("", 6) : "");
            int secondCheck = StringLookup.seed();
            // Two more candidates, tried in order, as a last attempt when no earlier branch found
            // a supported mode.
            selectedFocusMode = firstSupported(desiredMode,
                    supportedFocusModes,
                    firstFallback,
                    StringLookup.decode(3, secondCheck * 2 % secondCheck != 0 ? StringDecryptor.decode("", 25) : ""));
        }

        // Writes only when a mode was found and it differs from the current focus mode;
        // String.equals returns false for a null current mode, so that case is written too.
        if ((selectedFocusMode != null) && (!selectedFocusMode.equals(parameters.getFocusMode()))) {
            parameters.setFocusMode(selectedFocusMode);
        }
    }

    /**
     * Applies the flash mode to the camera parameters.
     *
     * @param parameters the camera parameters to apply the flash mode
     * @param on         whether the flash needs turned on or off.
     */
    public static void applyFlashMode(Camera.Parameters parameters, boolean on) {
        // May be null; firstSupported then yields null and the flash mode is left alone.
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        int key = 5;
        int seed = 1;
        String flashMode;
        if (on) {
            int divisor;
            int onKey;
            if (Integer.parseInt("") != 0) {
                divisor = 1;
                onKey = 1;
            } else {
                seed = StringLookup.seed();
                onKey = 765;
                divisor = seed;
            }
            String desiredMode = StringLookup.decode(onKey, seed * 2 % divisor == 0 ? "" : StringLookup.decode(124, ""));
            int firstCheck = StringLookup.seed();
            String firstFallback = StringLookup.decode(5, firstCheck * 4 % firstCheck == 0 ? "" : StringDecryptor.decode("", 91));
            int secondCheck = StringLookup.seed();
            // Turning on tries two candidates in order; desiredMode itself is not checked.
            flashMode = firstSupported(desiredMode,
                    supportedFlashModes,
                    firstFallback,
                    StringLookup.decode(10, secondCheck * 4 % secondCheck != 0 ? StringLookup.decode(3, "") : ""));
        } else {
            if (Integer.parseInt("") == 0) {
                seed = StringLookup.seed();
                key = 295;
            }
            String desiredMode = StringLookup.decode(key, seed * 2 % seed == 0 ? "" : StringDecryptor.decode("", 65));
            int firstCheck = StringLookup.seed();
            // Turning off has a single candidate.
            flashMode = firstSupported(desiredMode,
                    supportedFlashModes, StringLookup.decode(3599, firstCheck * 2 % firstCheck != 0 ? StringLookup.decode(88, "") : ""));
        }
        // Skips the write when no candidate is supported or the chosen mode already matches the
        // current one.
        if (flashMode != null && !flashMode.equals(parameters.getFlashMode())) {
            parameters.setFlashMode(flashMode);
        }
    }

    /**
     * Builds a single-area list spanning from -focus to focus on both axes.
     *
     * @param focus half the side length of the area
     * @return a list holding one area with weight 1.
     */
    @TargetApi(15)
    public static List<Camera.Area> createFocusArea(int focus) {
        // Camera.Area coordinates run from -1000 to 1000 on each axis with 0 at the center of the
        // view, so focus 400 gives the square (-400,-400)-(400,400), 800 units wide, about the
        // middle 40% of each dimension.
        Rect areaRect = new Rect(-focus, -focus, focus, focus);
        // Weight 1 is the lowest allowed weight; with a single area there is no other area for it
        // to be weighed against.
        return Collections.singletonList(new Camera.Area(areaRect, 1));
    }

    /**
     * Sets the focus areas of the camera parameters
     *
     * @param parameters the camera parameters to apply to focus
     */
    @TargetApi(15)
    public static void applyFocusArea(Camera.Parameters parameters) {
        // A maximum of 0 means the device accepts no focus areas, so the list is set only when at
        // least one is allowed; the single centered area fits any positive maximum.
        if (parameters.getMaxNumFocusAreas() > 0) {
            parameters.setFocusAreas(createFocusArea(400));
        }
    }

    /**
     * Sets metering area based on the focus area
     *
     * @param parameters the camera parameters to apply metering area to
     */
    @TargetApi(15)
    public static void applyMeteringArea(Camera.Parameters parameters) {
        // Same guard and same centered square as the focus area, so exposure is measured over the
        // region used for focusing.
        if (parameters.getMaxNumMeteringAreas() > 0) {
            parameters.setMeteringAreas(createFocusArea(400));
        }
    }

    /**
     * Applies exposure compensation to camera parameters.
     *
     * @param parameters the camera parameters to apply exposure compensation
     * @param safe       when true, targets no compensation instead of 1.5
     */
    public static void applyExposureCompensation(Camera.Parameters parameters,
                                                 boolean safe) {
        // Minimum and maximum are counts of compensation steps, not EV values; the step size read
        // below converts between them.
        int minCompensation = parameters.getMinExposureCompensation();
        String digits = "";
        int flag = Integer.parseInt("");
        int boundedSteps = 1;
        int maxCompensation;
        if (flag != 0) {
            maxCompensation = minCompensation;
            minCompensation = 1;
        } else {
            maxCompensation = parameters.getMaxExposureCompensation();
        }
        float step = parameters.getExposureCompensationStep();
        // Both bounds at 0 mean the device reports no exposure compensation, so nothing is
        // written.
        if (minCompensation != 0 || maxCompensation != 0) {
            // A positive step is also required because the target is divided by it.
            if (step > 0.0f) {
                // Target in EV: 0 when safe, otherwise 1.5.
                float targetCompensation = safe ? 0.0f : 1.5f;
                int roundFlag = Integer.parseInt("");
                String pendingDigits = "";
                int stage;
                String stageDigits;
                int compensationSteps;
                if (roundFlag != 0) {
                    stage = 12;
                    stageDigits = "";
                    compensationSteps = 1;
                } else {
                    // Converts EV to whole steps: with a step of 0.5, 1.5 / 0.5 gives 3; with a
                    // step of 1.0, 1.5 rounds to 2.
                    compensationSteps = Math.round(targetCompensation / step);
                    stageDigits = "";
                    stage = 2;
                }
                if (stage != 0) {
                    stage = 0;
                    stageDigits = "";
                } else {
                    stage += 14;
                    compensationSteps = 1;
                }
                if (Integer.parseInt(stageDigits) != 0) {
                    stage += 10;
                    pendingDigits = stageDigits;
                } else {
                    stage += 8;
                }
                if (stage != 0) {
                    // Caps the steps at the device maximum, for example 3 steps with a maximum of
                    // 2 becomes 2.
                    boundedSteps = Math.min(compensationSteps, maxCompensation);
                } else {
                    digits = pendingDigits;
                }
                if (Integer.parseInt(digits) == 0) {
                    // Then raises the result to the device minimum, so with min <= max the value
                    // lands inside min..max.
                    compensationSteps = Math.max(boundedSteps, minCompensation);
                }
                // Written only when it differs from the current compensation.
                if (parameters.getExposureCompensation() != compensationSteps) {
                    parameters.setExposureCompensation(compensationSteps);
                }
            }
        }
    }

    /**
     * Turns video stabilization on when it is supported and not yet enabled.
     *
     * @param parameters the camera parameters
     */
    @TargetApi(15)
    public static void applyVideoStabilization(Camera.Parameters parameters) {
        // Stabilization is switched on only when the device supports it and it is currently off;
        // this method never turns it off.
        if (parameters.isVideoStabilizationSupported()) {
            if (!parameters.getVideoStabilization()) {
                parameters.setVideoStabilization(true);
            }
        }
    }

    /**
     * Applies color effect to camera parameters.
     *
     * @param parameters the camera parameters
     */
    public static void applyColorEffect(Camera.Parameters parameters) {
        int firstCheck = StringDecryptor.seed();
        String targetSource;
        if (firstCheck * 4 % firstCheck != 0) {
            targetSource = StringLookup.decode(124, "");
        } else {
            targetSource = "";
        }
        // Returns early when the current color effect already equals this decoded value, so no
        // write happens then.
        if ((Integer.parseInt("") == 0 ? StringDecryptor.decode(targetSource, -23) : targetSource).equals(parameters.getColorEffect())) {
            return;
        }

        int secondCheck = StringDecryptor.seed();
        String desiredColorMode;
        if (secondCheck * 2 % secondCheck == 0) {
            desiredColorMode = "";
        } else {
            desiredColorMode = StringDecryptor.decode("", 33);
        }
        int stage;
        String digits;
        if (Integer.parseInt("") != 0) {
            stage = 11;
            digits = "";
        } else {
            desiredColorMode = StringDecryptor.decode(desiredColorMode, 168);
            stage = 7;
            digits = "";
        }
        String[] fallbackModes = null;
        List<String> supportedColorModes;
        if (stage != 0) {
            // The supported list may be null, in which case firstSupported returns null and
            // nothing is set.
            supportedColorModes = parameters.getSupportedColorEffects();
            digits = "";
        } else {
            supportedColorModes = null;
        }
        int flag = Integer.parseInt(digits);
        int thirdCheck = 1;
        int nextStage;
        if (flag != 0) {
            nextStage = 8;
        } else {
            // One-slot array holding the only candidate checked below.
            fallbackModes = new String[1];
            nextStage = 9;
        }
        if (nextStage != 0) {
            thirdCheck = StringDecryptor.seed();
        }
        String fallbackSource;
        if (thirdCheck * 3 % thirdCheck != 0) {
            fallbackSource = StringLookup.decode(123, "");
        } else {
            fallbackSource = "";
        }
        fallbackModes[0] = Integer.parseInt("") == 0 ? StringDecryptor.decode(fallbackSource, 6) : fallbackSource;
        // desiredColorMode is passed but firstSupported looks only at fallbackModes, so the single
        // fallback decides whether anything is set.
        String colorMode = firstSupported(desiredColorMode, supportedColorModes, fallbackModes);
        if (colorMode != null) {
            parameters.setColorEffect(colorMode);
        }
    }

    /**
     * Returns the first of {@code values} that the camera supports.
     *
     * @param desiredValue    not consulted when picking the value
     * @param supportedValues list of values supported by the camera
     * @param values          candidate values, checked in order
     * @return the first value from {@code values} contained in {@code supportedValues},
     * or null if there is none or {@code supportedValues} is null.
     */
    public static String firstSupported(String desiredValue,
                                        Collection<String> supportedValues,
                                        String... values) {
        // A null supported list, or an empty values array, ends in null.
        if (supportedValues != null) {
            // Order of values is the priority order: the earliest supported candidate wins even if
            // a later one is also supported.
            for (String value : values) {
                // Membership uses the collection's contains, which for a List is an equals
                // comparison, exact and case-sensitive for strings.
                if (supportedValues.contains(value)) {
                    return value;
                }
            }
        }
        return null;
    }
}
