/*
 * Describes one media item for display: its layout type, its local and remote locations, and its
 * width and height. Instances come only from Builder, which defaults the layout to LOADING and
 * hands its fields to the model on build.
 */
package com.media.share.data;

public class MediaModel {

   public int[] dims ;
   public MediaModel.LayoutTypes layoutType;
   public String mediaLocalUrl;
   public String mediaRemoteUrl;


   private MediaModel(MediaModel.Builder builder){
      this.layoutType = builder.layoutType;
      this.mediaLocalUrl = builder.mediaLocalUrl;
      this.mediaRemoteUrl = builder.mediaRemoteUrl;
      // The model keeps the builder's own array, so calling dims on the same builder after build
      // also changes this model's dims.
      this.dims = builder.dims;

   }

   public static final class Builder {

      private MediaModel.LayoutTypes layoutType ;
      private String mediaLocalUrl;
      private String mediaRemoteUrl;
      /**
       * Index 0 holds the width and index 1 the height; both stay 0 unless dims is called.
       */
      private int[] dims = new int[2];

      public Builder() {
          layoutType = MediaModel.LayoutTypes.LOADING;
      }

      public MediaModel.Builder mediaLocalUrl(String mediaLocalUrl) {
         this.mediaLocalUrl = mediaLocalUrl;
         return this;
      }

      public MediaModel.Builder mediaRemoteUrl(String mediaRemoteUrl) {
         this.mediaRemoteUrl = mediaRemoteUrl;
         return this;
      }

      public MediaModel.Builder dims(int width, int height) {
         this.dims[0] = width;
         this.dims[1] = height;
         return this;
      }

      public MediaModel build() {
         return new MediaModel(this);
      }

      public MediaModel.Builder layoutType(LayoutTypes layoutType) {
         this.layoutType = layoutType;
         return this;
      }
   }


   public enum LayoutTypes {
      CAMERA_ICON,
      MEDIA_ICON,
      IMAGE,
      VIDEO,
      LOADING
   }
}
