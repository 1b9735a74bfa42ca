#sdc 1
# Sample data in the format of the dictionary engine stand-in (stubs/native/native_engine.c).
#title=German-French Dictionary (demo)
#brand=Sample Vendor
#description=Demo of the sample German-French dictionary.
#version=1.0
#inapp=1
#list=germ fren German-French
Apfel	pomme	ex=Ein Apfel am Tag. – Une pomme par jour.
Buch	livre	see=lesen
Haus	maison	ex=zu Hause – à la maison
Hund	chien	see=Katze
Katze	chat	see=Hund
Nacht	nuit	see=Tag
Tag	jour	see=Nacht
#list=fren germ French-German
chat	Katze	see=chien
chien	Hund	see=chat
jour	Tag	see=nuit
livre	Buch	see=lire
maison	Haus	ex=à la maison – zu Hause
nuit	Nacht	see=jour
pomme	Apfel
#end
