package branorel.pro.util;

import java.awt.Shape;
import java.net.URL;

/**
 * A chart image generated on the server: the encoded bytes with their mime type, the size in
 * pixels, a name, a title and an id, and optionally the image map of the chart's active areas
 * (see NFImageGeneration.getServerGeneratedImage and NFImageMapCreator.createImageMap).
 */
public class NFServerGeneratedImage {

    private byte[] image;
    private String mimeType;
    private int width;
    private int height;
    private String name;
    private String title;
    private String id;
    private MapElement[] map = null;

    /**
     * @param image encoded image bytes
     * @param mimeType mime type of the bytes, e.g. "image/png"
     * @param width image width in pixels
     * @param height image height in pixels
     * @param name image name, may be null
     * @param title image title, may be null
     * @param id image identifier
     */
    public NFServerGeneratedImage(byte[] image, String mimeType, int width, int height,
                                  String name, String title, String id) {
        this.image = image;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.name = name;
        this.title = title;
        this.id = id;
    }

    public byte[] getImage() {
        return image;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    /**
     * Sets the image map elements; null means the image has no map.
     */
    public void setMap(MapElement[] map) {
        this.map = map;
    }

    /**
     * Returns the image map elements, or null when no map was created or no active area had a
     * label or url.
     */
    public MapElement[] getMap() {
        return map;
    }

    /**
     * One active area of the image: its label, url and target, its outline in image pixels, and
     * the chart item it belongs to (parameter name, index and name/value labels).
     */
    public static class MapElement {
        private String label;
        private URL url;
        private String target;
        private Shape element;
        private int selectedItemIndex;
        private String selectedItemParam;
        private String selectedItemLabels;

        /**
         * @param label text of the area, never null for areas made by NFImageGeneration
         * @param url link of the area, or null
         * @param target frame target, or null
         * @param element outline of the area in image pixels
         * @param selectedItemIndex 0-based index of the item within its parameter
         * @param selectedItemParam name of the parameter the item came from, e.g. "LineSet1"
         * @param selectedItemLabels name/value pairs of the item as one encoded string, or null
         */
        public MapElement(String label, URL url, String target, Shape element,
                          int selectedItemIndex, String selectedItemParam,
                          String selectedItemLabels) {
            this.label = label;
            this.url = url;
            this.target = target;
            this.element = element;
            this.selectedItemIndex = selectedItemIndex;
            this.selectedItemParam = selectedItemParam;
            this.selectedItemLabels = selectedItemLabels;
        }

        public String getLabel() {
            return label;
        }

        public URL getURL() {
            return url;
        }

        public String getTarget() {
            return target;
        }

        public Shape getElement() {
            return element;
        }

        public int getSelectedItemIndex() {
            return selectedItemIndex;
        }

        public String getSelectedItemParam() {
            return selectedItemParam;
        }

        public String getSelectedItemLabels() {
            return selectedItemLabels;
        }
    }
}
