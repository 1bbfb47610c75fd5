/*
 * Stand-in for the "stream" library: the RTMP publisher that
 * screenrecorder/RtmpPusherMuxer drives. No RTMP server can be had here, so
 * this stand-in only keeps what it is sent: each call is appended as one line
 * to the file named by the environment variable STREAM_STANDIN_LOG (when set),
 * so that a run shows which frames reached the publisher.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static int opened;

static void record(const char *what, const char *text)
{
	const char *path = getenv("STREAM_STANDIN_LOG");
	FILE *log;

	if (path == NULL || (log = fopen(path, "a")) == NULL)
		return;
	fprintf(log, "%s %s\n", what, text);
	fclose(log);
}

static void record_url(JNIEnv *env, const char *what, jstring url)
{
	const char *text = url ? (*env)->GetStringUTFChars(env, url, NULL) : NULL;

	record(what, text != NULL ? text : "");
	if (text != NULL)
		(*env)->ReleaseStringUTFChars(env, url, text);
}

JNIEXPORT jint JNICALL
Java_com_ralvalor_anchortooldemo_screenrecorder_RtmpPusherMuxer_OpenPublisher(
	JNIEnv *env, jobject self, jstring url)
{
	const char *text;
	int ok;

	if (url == NULL)
		return -1;
	text = (*env)->GetStringUTFChars(env, url, NULL);
	ok = text != NULL && strncmp(text, "rtmp://", 7) == 0;
	if (text != NULL)
		(*env)->ReleaseStringUTFChars(env, url, text);
	record_url(env, ok ? "open" : "refused", url);
	opened = ok;
	return ok ? 0 : -1;
}

JNIEXPORT void JNICALL
Java_com_ralvalor_anchortooldemo_screenrecorder_RtmpPusherMuxer_Configuer(
	JNIEnv *env, jobject self, jstring url)
{
	record_url(env, "configure", url);
}

JNIEXPORT void JNICALL
Java_com_ralvalor_anchortooldemo_screenrecorder_RtmpPusherMuxer_SendPacket(
	JNIEnv *env, jobject self, jbyteArray data, jint offset, jint size,
	jint msgtype, jlong timestamp)
{
	char line[80];

	if (!opened || data == NULL)
		return;
	if (offset < 0 || size < 0 || offset + size > (*env)->GetArrayLength(env, data))
		return;
	snprintf(line, sizeof line, "type=%d size=%d ts=%lld", (int)msgtype, (int)size, (long long)timestamp);
	record("packet", line);
}

JNIEXPORT void JNICALL
Java_com_ralvalor_anchortooldemo_screenrecorder_RtmpPusherMuxer_ClosePublisher(
	JNIEnv *env, jobject self)
{
	opened = 0;
	record("close", "");
}
