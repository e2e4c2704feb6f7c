// Stand-in for the Aliyun short-video recorder (com.aliyun.svideo.recorder): its start parameters.
package com.aliyun.svideo.recorder.bean;

public class AlivcRecordInputParam {
    private String infoUrl;

    public String getInfoUrl() {
        return infoUrl;
    }

    public static class Builder {
        private final AlivcRecordInputParam param = new AlivcRecordInputParam();

        public Builder setInfoUrl(String infoUrl) {
            param.infoUrl = infoUrl;
            return this;
        }

        public AlivcRecordInputParam build() {
            return param;
        }
    }
}
