/*
 * ImageLoader that files images by kind: each int type maps to a folder name under the cache
 * directory, and displaying or deleting an image passes that folder to the base loader. The folder
 * name changes behavior there, since processJob refreshes "players" files after 72 hours instead
 * of 336 and shows no_photo for an 8624-byte players file.
 */
package com.dalraren.euro.ui.util;

import android.widget.ImageView;

import java.io.File;

public final class SportsImageLoader extends ImageLoader
{
    private final static String COMPETITIONS_DIR = "competitions";

    private final static String TEAMS_DIR = "teams";

    private final static String PLAYERS_DIR = "players";

    private final static String USERS_DIR = "users";

    public final static String BROADCASTERS_DIR = "broadcasters";

    public final static String NEWS_DIR = "news";

    public final static String GOALS_DIR = "goals";

    public final static int COMPETITION_IMAGE_TYPE = 1;

    public final static int TEAM_IMAGE_TYPE = 2;

    public final static int PLAYER_IMAGE_TYPE = 3;

    public final static int USER_IMAGE_TYPE = 4;

    public final static int BROADCASTER_IMAGE_TYPE = 5;

    public final static int NEWS_IMAGE_TYPE = 6;

    public final static int GOAL_IMAGE_TYPE = 7;

    /**
     * Static, so only the first instance in the process creates the folders; later instances skip
     * this even when given another cache directory.
     */
    private static boolean foldersCreated = false;

    public SportsImageLoader(String aCacheDir)
    {
        super(aCacheDir);

        if (!foldersCreated)
        {
            String[] dirs = { COMPETITIONS_DIR, TEAMS_DIR, PLAYERS_DIR, USERS_DIR, BROADCASTERS_DIR, NEWS_DIR, GOALS_DIR };
            for (String dir: dirs)
            {
                String fullPath = aCacheDir + File.separator + dir + File.separator;

                File folder = new File(fullPath);
                // mkdirs also creates a missing cache root; an existing folder is left as it is.
                folder.mkdirs();
            }
        }
        foldersCreated = true;
    }

    /**
     * Removes an image from the memory cache and the file cache.
     * 
     * @param imageUrl 
     *            The url to the image that needs to be removed.
     */
    public final void deleteTypedImage(String imageUrl, int type)
    {
        String folder = getTypeFolder(type);
        super.deleteImage(imageUrl, folder);
    }

    /**
     * Down loads and diplays an image if it has already been loaded, grabs the image from a cache.
     * 
     * @param imageUrl
     *            The url to the image.
     * @param imageView
     *            The image view to use to display the image from the url.
     */
    public final void displayTypedImage(String imageUrl, ImageView imageView, int type)
    {
        String folder = getTypeFolder(type);
        super.displayImage(imageUrl, imageView, folder);
    }

    /**
     * Unknown types map to an empty folder name rather than failing: type 3 gives "players" and
     * type 9 gives "".
     */
    private static String getTypeFolder(int type)
    {
        String folder = "";
        switch(type)
        {
        case COMPETITION_IMAGE_TYPE:
            folder = COMPETITIONS_DIR;
            break;
        case TEAM_IMAGE_TYPE:
            folder = TEAMS_DIR;
            break;
        case PLAYER_IMAGE_TYPE:
            folder = PLAYERS_DIR;
            break;
        case USER_IMAGE_TYPE:
            folder = USERS_DIR;
            break;
        case BROADCASTER_IMAGE_TYPE:
            folder = BROADCASTERS_DIR;
            break;
        case NEWS_IMAGE_TYPE:
            folder = NEWS_DIR;
            break;
        case GOAL_IMAGE_TYPE:
            folder = GOALS_DIR;
            break;
        }
        return folder;
    }

    public final void displayWithFallback(String imageUrl, ImageView imageView, String drawableName, int fallbackRes, int type)
    {
        // getIdentifier returns 0 when no drawable has that name, so resId > 0 means the bundled
        // image exists.
        int resId = imageView.getContext().getResources().getIdentifier(drawableName, "drawable", imageView.getContext().getPackageName());

        if (resId > 0)
        {
            imageView.setImageResource(resId);
        }
        else
        {
            // With neither image, the view keeps whatever it showed before.
            if (fallbackRes > 0)
            {
                imageView.setImageResource(fallbackRes);
            }
        }

        // The local image only bridges the wait. A successful load replaces it, at once when the
        // url is in the memory cache, but a url that failed before is skipped by displayImage, so
        // the local image stays.
        displayTypedImage(imageUrl, imageView, type);
    }
}
