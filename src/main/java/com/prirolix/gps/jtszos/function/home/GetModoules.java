/*
 * Builds the home-screen entry list from the logged-in user's module lists held on
 * SApplication.user. A regular module is kept only when its key is one of 1, 2, 4, 20–25, 60 or
 * 61. Each kept module gets a fixed icon name, except key 61, which takes the module's own
 * IconUrl. All alarm modules are then appended without filtering, each with its IconUrl and alarm
 * type, so regular entries always come before alarm entries.
 */
package com.prirolix.gps.jtszos.function.home;

import com.prirolix.gps.jtszos.SApplication;
import com.prirolix.gps.jtszos.entity.IndexTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class GetModoules {
    /**
     * Returns a new list each call and calls size on SApplication.user and both of its lists;
     * empty lists give an empty result.
     */
    public static List<IndexTypeInfo> getModoules() {
        List<com.prirolix.gps.jtszos.entity.IndexTypeInfo> list = new ArrayList<>();
        List<com.prirolix.gps.jtszos.entity.Module> modelList = SApplication.user.getModuleList();
        if (modelList.size() > 0) {
            for (int i = 0; i < modelList.size(); i++) {
                // Keys without a case fall to default and are dropped; for example, keys [1, 3,
                // 61] give entries for 1 and 61 only, in that order.
                switch (modelList.get(i).getKey()) {
                    case 1://实时跟踪
                        // Arguments are the key, the display name, an icon name string and the
                        // module type; only the icon name changes between cases.
                        com.prirolix.gps.jtszos.entity.IndexTypeInfo realtimeModel = new com.prirolix.gps.jtszos.entity.IndexTypeInfo(modelList.get(i).getKey(),
                                modelList.get(i).getName(), "icon_realtime", modelList.get(i).getType());
                        list.add(realtimeModel);
                        break;
                    case 2://车辆轨迹
                        com.prirolix.gps.jtszos.entity.IndexTypeInfo hisroyModel = new com.prirolix.gps.jtszos.entity.IndexTypeInfo(modelList.get(i).getKey(),
                                modelList.get(i).getName(), "icon_track_playback", modelList.get(i).getType());
                        list.add(hisroyModel);
                        break;
                    case 4:
                        com.prirolix.gps.jtszos.entity.IndexTypeInfo carInfoModel = new com.prirolix.gps.jtszos.entity.IndexTypeInfo(modelList.get(i).getKey(),
                                modelList.get(i).getName(), "icon_che", modelList.get(i).getType());
                        list.add(carInfoModel);
                        break;
                    case 20://里程
                        com.prirolix.gps.jtszos.entity.IndexTypeInfo model = new com.prirolix.gps.jtszos.entity.IndexTypeInfo(modelList.get(i).getKey(),
                                modelList.get(i).getName(), "icon_daily_mileage", modelList.get(i).getType());
                        list.add(model);
                        break;
                    case 21:
                        com.prirolix.gps.jtszos.entity.IndexTypeInfo melieageModel = new com.prirolix.gps.jtszos.entity.IndexTypeInfo(modelList.get(i).getKey(),
                                modelList.get(i).getName(), "icon_daily_melieage", modelList.get(i).getType());
                        list.add(melieageModel);
                        break;
                    case 22://温度曲线
                        com.prirolix.gps.jtszos.entity.IndexTypeInfo temperatureModel = new com.prirolix.gps.jtszos.entity.IndexTypeInfo(modelList.get(i).getKey(),
                                modelList.get(i).getName(), "icon_temperature", modelList.get(i).getType());
                        list.add(temperatureModel);
                        break;
                    case 23:
                        com.prirolix.gps.jtszos.entity.IndexTypeInfo temperatureModelByYunshu = new com.prirolix.gps.jtszos.entity.IndexTypeInfo(modelList.get(i).getKey(),
                                modelList.get(i).getName(), "icon_yunshu", modelList.get(i).getType());
                        list.add(temperatureModelByYunshu);
                        break;
                    case 24:
                        com.prirolix.gps.jtszos.entity.IndexTypeInfo temperatureModelByZhiyang = new com.prirolix.gps.jtszos.entity.IndexTypeInfo(modelList.get(i).getKey(),
                                modelList.get(i).getName(), "icon_tire", modelList.get(i).getType());
                        list.add(temperatureModelByZhiyang);
                        break;
                    case 25://油耗曲线
                        com.prirolix.gps.jtszos.entity.IndexTypeInfo oilModel = new com.prirolix.gps.jtszos.entity.IndexTypeInfo(modelList.get(i).getKey(),
                                modelList.get(i).getName(), "icon_oil_curve", modelList.get(i).getType());
                        list.add(oilModel);
                        break;
                    case 60:
                        com.prirolix.gps.jtszos.entity.IndexTypeInfo zhiYangModel = new com.prirolix.gps.jtszos.entity.IndexTypeInfo(modelList.get(i).getKey(),
                                modelList.get(i).getName(), "icon_701", modelList.get(i).getType());
                        list.add(zhiYangModel);
                        break;
                    case 61://图标取自模块的 IconUrl
                    {
                        // For this key the third argument is whatever IconUrl the module holds,
                        // rather than a fixed icon name.
                        com.prirolix.gps.jtszos.entity.IndexTypeInfo jiuHeModel = new com.prirolix.gps.jtszos.entity.IndexTypeInfo(modelList.get(i).getKey(),
                                modelList.get(i).getName(), modelList.get(i).getIconUrl(), modelList.get(i).getType());
                        list.add(jiuHeModel);
                    }

                    break;
                    default:
                        break;
                }
            }
        }
        // The same variable now holds the alarm list, whose entries are appended after every
        // regular entry.
        modelList = SApplication.user.getAlarmModuleList();
        if (modelList.size() > 0) {
            for (int i = 0; i < modelList.size(); i++) {
                // The five-argument constructor also carries the alarm type, and no key is
                // checked, so every alarm module becomes an entry.
                com.prirolix.gps.jtszos.entity.IndexTypeInfo model = new com.prirolix.gps.jtszos.entity.IndexTypeInfo(modelList.get(i).getKey(),
                        modelList.get(i).getName(), modelList.get(i).getIconUrl(), modelList.get(i).getType(), modelList.get(i).getAlarmType());
                list.add(model);
            }
            // Both branches return the same list; when there are no alarm modules, it holds only
            // the regular entries.
            return list;
        } else {
            return list;
        }
    }
}
