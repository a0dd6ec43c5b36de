/*
 * Builds a stage description from a ServerInfo, taking difficulty from its capacity, the hero from
 * its port id and a list of SoldierTraining entries from its name.
 */
package com.zenvetix.en.gm.sanguo.dc2online.battle;

import com.zenvetix.en.gm.sanguo.defenderscreed.model.Hero;
import com.zenvetix.net.model.ServerInfo;

import java.util.ArrayList;
import java.util.List;

public class StageConfig
{
    public StageConfig()
    {

    }

    public static StageConfig fromConfig(int stageNumber,ServerInfo config)
    {
        StageConfig rtn = new StageConfig();
        rtn.setStageNumber(stageNumber);
        rtn.setDifficulty(config.getCapacity());
        rtn.setType(Hero.fromHeroId(config.getPort()));
        List<SoldierTraining> buildings = new ArrayList<SoldierTraining>();
        String[] items =null;
        // The name is split on '#' keeping empty trailing parts, and with exactly two parts only
        // the text before '#' is used. Entries are separated by ';' and each is split on ':' into
        // SoldierTraining parameters. For example, "1:5;2:3#x" gives two trainings of type 1 and 2
        // with capacities 5 and 3.
        if(config.getName().split("#", -1).length==2)
        {
            items = config.getName().split("#")[0].split(";");
        }
        else
        {
             items = config.getName().split(";");
        }
        for(String sstr : items)
        {
            buildings.add(new SoldierTraining(sstr.split(":")));
        }
        rtn.setBuildings(buildings);
        return rtn;
    }
    public int getDifficulty()
    {
        return difficulty;
    }

    public void setDifficulty(int tmpvar)
    {
        this.difficulty = tmpvar;
    }

    public List<SoldierTraining> getBuildings()
    {
        return buildings;
    }

    public void setBuildings(List<SoldierTraining> tmpvar)
    {
        this.buildings = tmpvar;
    }

    private int difficulty;
    private List<SoldierTraining> buildings;
    private int stageNumber;

    public void setStageNumber(int tmpvar)
    {
        this.stageNumber = tmpvar;
    }

    public Hero getType()
    {
        return type;
    }

    public void setType(Hero tmpvar)
    {
        this.type = tmpvar;
    }

    private Hero type;
}
