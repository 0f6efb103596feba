/*
 * Names of the server-side PHP scripts, one constant per operation on users, categories, comments
 * and jokes, plus likes, marks, reports, suggestions and notification listings. Each value is only
 * a file name, with no scheme, host or query. AppProperties.serverAddress ends with a slash, so
 * appending a name to it gives a path with a single separator.
 */
package com.tallato.vicevi.prefs;

/**
 * This class includes the names of the PHP files on the server.
 *
 * @see AppProperties
 */
public class Url {

    /**
     * User scripts, including login and password reset.
     */
    public static final String TAG_REGISTER_USER = "registerUser.php";
    public static final String TAG_CREATE_USER = "createUser.php";
    public static final String TAG_GET_USER = "getUser.php";
    public static final String TAG_GET_NEW_PASSWORD_USER = "getNewPassword.php";
    public static final String TAG_UPDATE_USER = "updateUser.php";
    public static final String TAG_DELETE_USER = "deleteUser.php";
    public static final String TAG_LOGIN_USER = "loginUser.php";
    public static final String TAG_GET_ALL_USERS = "getAllUsers.php";

    public static final String TAG_CREATE_CATEGORY = "createCategory.php";
    public static final String TAG_UPDATE_CATEGORY = "updateCategory.php";
    public static final String TAG_DELETE_CATEGORY = "deleteCategory.php";
    public static final String TAG_GET_CATEGORY = "getCategory.php";
    public static final String TAG_GET_ALL_CATEGORIES = "getAllCategories.php";

    /**
     * Comment scripts; likes and dislikes on comments have their own scripts below.
     */
    public static final String TAG_CREATE_COMMENT = "createComment.php";
    public static final String TAG_UPDATE_COMMENT = "updateComment.php";
    public static final String TAG_DELETE_COMMENT = "deleteComment.php";
    public static final String TAG_GET_ALL_COMMENTS = "getAllComments.php";

    public static final String TAG_CREATE_COMMENT_LIKE = "createCommentLike.php";
    public static final String TAG_CREATE_COMMENT_DISLIKE = "createCommentDislike.php";

    public static final String TAG_CREATE_JOKE = "createJoke.php";
    public static final String TAG_UPDATE_JOKE = "updateJoke.php";
    public static final String TAG_DELETE_JOKE = "deleteJoke.php";
    public static final String TAG_GET_JOKE = "getJoke.php";
    public static final String TAG_GET_ALL_JOKES = "getAllJokes.php";

    /**
     * Each per-joke action, and the suggestion form, maps to a separate create script.
     */
    public static final String TAG_CREATE_JOKE_LIKE = "createJokeLike.php";
    public static final String TAG_CREATE_JOKE_MARK = "createJokeMark.php";
    public static final String TAG_CREATE_JOKE_REPORT = "createJokeReport.php";
    public static final String TAG_CREATE_SUGGESTION = "createSuggestion.php";

    /**
     * Listing scripts kept apart from the getAll scripts above.
     */
    public static final String TAG_GET_ALL_INTERNET_CATEGORIES = "getAllInternetCategories.php";
    public static final String TAG_GET_ALL_INTERNET_JOKES = "getAllInternetJokes.php";
    public static final String TAG_GET_ALL_NOTIFICATION_COMMENTS = "getAllNotificationComments.php";

}
