/*
 * Extends VRMedia with a list of child media that travel in the same parcel. The group's own
 * fields are written first and the list after them.
 */
package com.tencent.qbvr.extension.vrmedia;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

/**
 * 该类的声明定义VR播放的媒体源组信息，它可具备有多个VRMedia对象。
 */
public class VRMediaGroup extends VRMedia
{
    private List<VRMedia> mediaList = new ArrayList<VRMedia>();
    
    public VRMediaGroup(String url)
    {
        super(url);
    }

    public void addMedia(VRMedia media)
    {
    }

    public void invalidate()
    {
    }

    public int getMediaCount()
    {
        return mediaList.size();
    }

    public VRMedia getMedia(int position)
    {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return mediaList.get(position);
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        // Written after all parent fields, because the Parcel constructor reads super fields first
        // and then the list.
        out.writeList(mediaList);
    }

    protected VRMediaGroup(Parcel in)
    {
        super(in);
        // Uses the group's class loader to rebuild the child VRMedia items.
        mediaList = in.readArrayList(getClass().getClassLoader());
    }
}
