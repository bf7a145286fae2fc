/*
 * Integer rectangle whose fields Gson maps from the JSON keys X, Y, Width and Height.
 */
package app.scenes.model;

import com.google.gson.annotations.SerializedName;

public class Region2 {
    @SerializedName("X")
    public int x;
    @SerializedName("Y")
    public int y;
    @SerializedName("Width")
    public int width;
    @SerializedName("Height")
    public int height;
}
