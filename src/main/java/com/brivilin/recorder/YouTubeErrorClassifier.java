/*
 * Turns exceptions from YouTube API calls into numeric error codes, plus a log key and a readable
 * message. classify picks a branch by exception type first. A YouTubeJsonResponseException is read
 * through YouTubeErrorWrapper for its HTTP code and first error reason; another IOException is
 * tested for a network failure or a recoverable sign-in problem; a RuntimeException is tested for
 * the empty-name message. Anything unmatched, including a JSON error that fits no rule, ends as
 * 2008, and the checks run in a fixed order.
 */
package com.brivilin.recorder;

import android.content.Intent;
import android.text.TextUtils;

import com.brivilin.screen.recorder.main.live.platforms.youtube.exception.YouTubeJsonResponseException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YouTubeErrorClassifier {

    /**
     * message is filled only for 2004, 2005 and 2009, and intent only for 2006; every other result
     * leaves them null.
     */
    public static class ErrorResult {
        int code;
        String message;
        Intent intent;

        public ErrorResult(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        public Intent getIntent() {
            return intent;
        }
    }

    private static boolean isQuotaExceeded(YouTubeErrorWrapper wrapper) {
        // Both must match: a 403 with any other reason is not a quota error.
        return 403 == wrapper.getCode() && "quotaExceeded".equals(wrapper.getReason());
    }

    public static boolean isLiveStreamingDisabled(YouTubeErrorWrapper wrapper) {
        // Matches on the reason alone, whatever the HTTP code.
        return TextUtils.equals(wrapper.getReason(), "liveStreamingNotEnabled")
                || TextUtils.equals(wrapper.getReason(), "youtubeSignupRequired");
    }

    private static boolean isServerError(YouTubeErrorWrapper wrapper) {
        return 500 == wrapper.getCode();
    }

    private static boolean isNetworkError(IOException exception) {
        String message = exception.getMessage();
        // Only an exact "NetworkError" after trimming counts; longer messages that contain it do
        // not.
        return message != null && "NetworkError".equals(message.trim());
    }

    private static boolean isInvalidTitle(YouTubeErrorWrapper wrapper) {
        return 400 == wrapper.getCode() && "invalidTitle".equals(wrapper.getReason());
    }

    private static boolean isInvalidDescription(YouTubeErrorWrapper wrapper) {
        return 400 == wrapper.getCode() && "invalidDescription".equals(wrapper.getReason());
    }

    private static boolean isInvalidScheduledEndTime(YouTubeErrorWrapper wrapper) {
        return 400 == wrapper.getCode() && "invalidScheduledEndTime".equals(wrapper.getReason());
    }

    private static boolean isRecoverableAuthError(Exception exception) {
        return exception instanceof UserRecoverableAuthIOException;
    }

    private static boolean isEmptyNameError(Exception exception) {
        // A substring test, so the phrase may sit anywhere in the message.
        return exception instanceof IllegalArgumentException && exception.getMessage() != null && exception.getMessage().contains("the name must not be empty");
    }

    public static ErrorResult classify(Exception exception) {
        if (exception instanceof YouTubeJsonResponseException) {
            YouTubeErrorWrapper wrapper = new YouTubeErrorWrapper((YouTubeJsonResponseException) exception);
            // Order decides overlaps, though no two rules here share a code and reason. A JSON
            // error that fits none of them skips the IOException branch, because the branches are
            // else-if, and returns 2008.
            if (isQuotaExceeded(wrapper)) {
                return new ErrorResult(2001, null);
            } else if (isLiveStreamingDisabled(wrapper)) {
                return new ErrorResult(2002, null);
            } else if (isServerError(wrapper)) {
                // A server 500 and a network failure share 2003, so callers treat them alike.
                return new ErrorResult(2003, null);
            }  else if (isInvalidTitle(wrapper)) {
                return new ErrorResult(2004, wrapper.getMessage());
            } else if (isInvalidDescription(wrapper)) {
                return new ErrorResult(2005, wrapper.getMessage());
            } else if (isInvalidScheduledEndTime(wrapper)) {
                return new ErrorResult(2009, wrapper.getMessage());
            }
        } else if (exception instanceof IOException) {
            IOException ioException = (IOException) exception;
            if (isNetworkError(ioException)) {
                return new ErrorResult(2003, null);
            } else if (isRecoverableAuthError(exception)) {
                ErrorResult result = new ErrorResult(2006, null);
                result.intent = ((UserRecoverableAuthIOException) exception).getIntent();
                return result;
            }
        } else if (exception instanceof RuntimeException) {
            // IllegalArgumentException is a RuntimeException, which is why the empty-name test
            // sits in this branch.
            if (isEmptyNameError(exception)) {
                return new ErrorResult(2007, null);
            }
        }

        return new ErrorResult(2008, null);
    }

    public static String getErrorKey(Exception exception) {
        if (exception instanceof YouTubeJsonResponseException) {
            YouTubeErrorWrapper wrapper = new YouTubeErrorWrapper((YouTubeJsonResponseException) exception);
            int code = wrapper.getCode();
            String message = wrapper.getMessage();
            String reason = wrapper.getReason();
            // Joins the code, reason and message with underscores, so code 403, reason
            // "quotaExceeded" and message "Quota used" give "403_quotaExceeded_Quota used".
            // Missing parts appear as "null" and a missing code as 0.
            return String.valueOf(code) + "_" + reason + "_" + message;
        }
        return null;
    }

    public static String getErrorMessage(Exception exception) {
        if (exception instanceof YouTubeJsonResponseException) {
            YouTubeErrorWrapper wrapper = new YouTubeErrorWrapper((YouTubeJsonResponseException) exception);
            String message = wrapper.getMessage();
            String reason = wrapper.getReason();
            StringBuilder builder = new StringBuilder();
            boolean hasSeparator = false;
            // The separator goes in only when both parts are present, so a lone reason or a lone
            // message prints without " : ".
            if (!TextUtils.isEmpty(reason) && !TextUtils.isEmpty(message)) {
                hasSeparator = true;
            }
            if (!TextUtils.isEmpty(reason)) {
                builder.append(reason);
            }
            if (hasSeparator) {
                builder.append(" : ");
            }
            if (!TextUtils.isEmpty(message)) {
                try {
                    // The alternatives strip every whitespace character, spaces included. Reason
                    // "invalidTitle" with message "Title too long" yields "invalidTitle :
                    // Titletoolong".
                    Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
                    Matcher matcher = pattern.matcher(message);
                    message = matcher.replaceAll("");
                    builder.append(message);
                } catch (Exception e) {
                    // If the regex step throws, the message is appended unchanged.
                    builder.append(message);
                }
            }
            return builder.toString();
        } else {
            // Other exceptions give their own message, which may be null.
            return exception.getMessage();
        }
    }
}
