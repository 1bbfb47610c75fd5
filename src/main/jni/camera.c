/*
 * libcamera: the app's own native library (loaded by AnchorToolApplication).
 * nativeReverseYUV420 mirrors an NV21 preview frame in place, so that the
 * pushed picture matches what the anchor sees on the front camera.
 * mode 0: the frame is shown as it is (landscape), so each row is reversed.
 * mode 1: the frame is shown turned by 90 degrees (portrait, "vScreen"), so
 *         a left-right mirror on screen is an upside-down flip of the rows.
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>

static void reverse_rows(unsigned char *plane, int width, int rows, int step)
{
	int r, a, b, k;
	unsigned char t;

	for (r = 0; r < rows; r++) {
		unsigned char *row = plane + (size_t)r * width;
		for (a = 0, b = width - step; a < b; a += step, b -= step) {
			for (k = 0; k < step; k++) {
				t = row[a + k];
				row[a + k] = row[b + k];
				row[b + k] = t;
			}
		}
	}
}

static void flip_rows(unsigned char *plane, int width, int rows)
{
	unsigned char *line = malloc(width);
	int top, bottom;

	if (line == NULL)
		return;
	for (top = 0, bottom = rows - 1; top < bottom; top++, bottom--) {
		memcpy(line, plane + (size_t)top * width, width);
		memcpy(plane + (size_t)top * width, plane + (size_t)bottom * width, width);
		memcpy(plane + (size_t)bottom * width, line, width);
	}
	free(line);
}

JNIEXPORT void JNICALL
Java_com_ralvalor_anchortooldemo_camera_util_CameraUtil_nativeReverseYUV420(
	JNIEnv *env, jclass clazz, jbyteArray data, jint width, jint height, jint mode)
{
	jsize length;
	jbyte *bytes;
	unsigned char *y, *vu;

	if (data == NULL || width <= 0 || height <= 0)
		return;
	length = (*env)->GetArrayLength(env, data);
	if ((jlong)width * height * 3 / 2 > length)
		return;
	bytes = (*env)->GetByteArrayElements(env, data, NULL);
	if (bytes == NULL)
		return;
	y = (unsigned char *)bytes;
	vu = y + (size_t)width * height;
	if (mode == 1) {
		flip_rows(y, width, height);
		flip_rows(vu, width, height / 2);
	} else {
		reverse_rows(y, width, height, 1);
		reverse_rows(vu, width, height / 2, 2);
	}
	(*env)->ReleaseByteArrayElements(env, data, bytes, 0);
}
